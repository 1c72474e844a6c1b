/*
 * Holds three static lookup tables that map PII entity names to fully qualified finder class
 * names. One table is for dictionary-based finders, one is for pattern-based finders, and a small
 * third table lists a finder apart from the pattern table. All three are filled once, by the
 * static initializer, when the class is first initialized, and nothing in the class reads them
 * back; callers read the public fields directly. The values are plain strings, and the keys must
 * match exactly, case included. The same entity may sit in more than one table, as the email
 * finder does.
 */
package com.norvatia.pii.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The class exposes only static fields and declares no constructor, so the compiler's default
 * constructor exists but an instance holds nothing of its own. The fields are public and not
 * final, so any code can replace a whole map or add, change or remove entries at run time.
 */
public class PIIUtils
{

    // local map with PII entity as key and corresponding regex class name as value
    public static Map<String, String> regMap = new HashMap<String, String>();
            
    // local map with PII entity as key and corresponding dictionary class name as value
    public static Map<String, String> dictMap = new HashMap<String, String>();
            
    // local map with PII entity as key and corresponding finder class name as value, kept apart from regMap
    public static Map<String, String> noContextMap = new HashMap<String, String>();
           
    /**
     * Runs once, when the class is initialized, after the three field initializers above it,
     * because Java runs static field initializers and static blocks in source order; that is why
     * the maps are already non-null when put is called. A put on a key already present replaces
     * the earlier value without any signal, so a repeated key in this block keeps only its last
     * value. HashMap itself does no locking, so writes made later while other threads read need
     * their own coordination.
     */
    static
    {
        // The dictionary entries point into the com.norvatia.pii.dictionaries package, while the
        // pattern entries below point into com.norvatia.pii.regexes and its subpackages. Which map
        // a name is put in is the only record of which kind of finder it is. The fourteen keys
        // here are all distinct, so dictMap ends up with fourteen entries.
        dictMap.put("Area", "com.norvatia.pii.dictionaries.AreaFinder");       
        dictMap.put("City", "com.norvatia.pii.dictionaries.CityFinder");
        dictMap.put("CountryCode", "com.norvatia.pii.dictionaries.CountryCodeFinder");
        // Country and CountryCode are separate keys. HashMap matches whole strings, so a lookup of
        // Country never returns the CountryCode finder, and the reverse holds too; finding every
        // key that starts with a word would mean iterating the key set.
        dictMap.put("Country", "com.norvatia.pii.dictionaries.CountryFinder");
        dictMap.put("Degree", "com.norvatia.pii.dictionaries.DegreeFinder");
        dictMap.put("Ethnicity", "com.norvatia.pii.dictionaries.EthnicityFinder");
        dictMap.put("ISO", "com.norvatia.pii.dictionaries.ISOFinder");
        dictMap.put("Occupation", "com.norvatia.pii.dictionaries.OccupationFinder");
        // The key and the class name use different wording here, Organization against OrgFinder. A
        // caller only ever passes the key, so renaming the class means editing just this string,
        // while renaming the key affects every caller that passes that literal.
        dictMap.put("Organization", "com.norvatia.pii.dictionaries.OrgFinder");
        dictMap.put("PersonName", "com.norvatia.pii.dictionaries.PersonNameFinder");
        dictMap.put("Pincode", "com.norvatia.pii.dictionaries.PincodeFinder");
        dictMap.put("Place", "com.norvatia.pii.dictionaries.PlaceFinder");
        dictMap.put("Region", "com.norvatia.pii.dictionaries.RegionFinder");
        // Region, State, Area, City and Place each get their own key and their own class, so a
        // caller asking for one of them gets only that one finder name; nothing here groups them.
        dictMap.put("State", "com.norvatia.pii.dictionaries.StateFinder");

        // Country-specific keys follow the pattern of the country name followed by the document or
        // number type. The class name follows the pattern
        // com.norvatia.pii.regexes.<country>.<Type>Finder. Keeping both patterns makes a missing or
        // misspelled entry easy to spot by scanning. Entries are grouped alphabetically by country
        // only for readability, since HashMap ignores insertion order.
        regMap.put("ArgentinaNationalIdentityNumber", "com.norvatia.pii.regexes.argentina.NationalIdentityNumberFinder");
        // The key ends in KeyNumber while the class ends in KeyFinder. Keys and class names may
        // differ in wording, and the key alone decides what a lookup must pass.
        regMap.put("ArgentinaUniqueTaxIdentificationKeyNumber", "com.norvatia.pii.regexes.argentina.UniqueTaxIdentificationKeyFinder");
        regMap.put("AustriaDrivingLicenseNumber", "com.norvatia.pii.regexes.austria.DrivingLicenseNumberFinder");
        regMap.put("AustriaPassportNumber", "com.norvatia.pii.regexes.austria.PassportNumberFinder");
        regMap.put("AustriaIdentityCardNumber", "com.norvatia.pii.regexes.austria.IdentityCardNumberFinder");
        regMap.put("AustriaTaxIdentificationNumber", "com.norvatia.pii.regexes.austria.TaxIdentificationNumberFinder");
        regMap.put("AustriaValueAddedTaxNumber", "com.norvatia.pii.regexes.austria.ValueAddedTaxNumberFinder");
        // Austria and Australia use the packages austria and australia, and both hold a class with
        // the simple name PassportNumberFinder. Many countries reuse the same simple names, so the
        // package segment is the only part of the value that tells two finders apart; copying a
        // line from another country without changing the package points at that other country's
        // class.
        regMap.put("AustraliaBankAccountNumber", "com.norvatia.pii.regexes.australia.BankAccountNumberFinder");
        regMap.put("AustraliaDriverLicenseNumber", "com.norvatia.pii.regexes.australia.DriverLicenseNumberFinder");
        regMap.put("AustraliaMedicalAccountNumber", "com.norvatia.pii.regexes.australia.MedicalAccountNumberFinder");
        regMap.put("AustraliaPassportNumber", "com.norvatia.pii.regexes.australia.PassportNumberFinder");
        regMap.put("AustraliaBusinessNumber", "com.norvatia.pii.regexes.australia.BusinessNumberFinder");
        regMap.put("AustraliaTaxFileNumber", "com.norvatia.pii.regexes.australia.TaxFileNumberFinder");
        regMap.put("BelgiumNationalNumber", "com.norvatia.pii.regexes.belgium.NationalNumberFinder");
        regMap.put("BelgiumValueAddedTaxNumber", "com.norvatia.pii.regexes.belgium.ValueAddedTaxNumberFinder");
        regMap.put("BrazilCPFNumber", "com.norvatia.pii.regexes.brazil.CPFNumberFinder");
        regMap.put("BrazilLegalEntityNumber", "com.norvatia.pii.regexes.brazil.LegalEntityNumberFinder");
        // Two keys ending in 1 and 2 map to two distinct classes whose names put the digit after
        // Finder rather than before it. Nothing in this class says how the two relate or in which
        // order a caller should try them.
        regMap.put("BrazilNationalIDCard1", "com.norvatia.pii.regexes.brazil.NationalIDCardFinder1");
        regMap.put("BrazilNationalIDCard2", "com.norvatia.pii.regexes.brazil.NationalIDCardFinder2");
        regMap.put("BulgariaDrivingLicenseNumber", "com.norvatia.pii.regexes.bulgaria.DrivingLicenseNumberFinder");
        regMap.put("BulgariaUniformCivilNumber", "com.norvatia.pii.regexes.bulgaria.UniformCivilNumberFinder");
        regMap.put("BulgariaPassportNumber", "com.norvatia.pii.regexes.bulgaria.PassportNumberFinder");
        regMap.put("BulgariaValueAddedTaxNumber", "com.norvatia.pii.regexes.bulgaria.ValueAddedTaxNumberFinder");
        regMap.put("CanadaBankAccountNumber", "com.norvatia.pii.regexes.canada.BankAccountNumberFinder");
        regMap.put("CanadaDrivingLicenseNumber", "com.norvatia.pii.regexes.canada.DrivingLicenseNumberFinder");
        regMap.put("CanadaHealthServiceNumber", "com.norvatia.pii.regexes.canada.HealthServiceNumberFinder");
        regMap.put("CanadaPassportNumber", "com.norvatia.pii.regexes.canada.PassportNumberFinder");
        regMap.put("CanadaPersonalHealthServiceNumber", "com.norvatia.pii.regexes.canada.PersonalHealthServiceNumberFinder");
        regMap.put("CanadaSocialInsuranceNumber", "com.norvatia.pii.regexes.canada.SocialInsuranceNumberFinder");
        regMap.put("ChileIdentityCardNumber", "com.norvatia.pii.regexes.chile.IdentityCardNumberFinder");
        regMap.put("ChinaUnionPayCardNumber", "com.norvatia.pii.regexes.china.UnionPayCardNumberFinder");
        regMap.put("ChinaResidentIdentityCardNumber", "com.norvatia.pii.regexes.china.ResidentIdentityCardNumberFinder");
        regMap.put("CroatiaIdentityCardNumber", "com.norvatia.pii.regexes.croatia.IdentityCardNumberFinder");
        regMap.put("CroatiaPersonalIdentificationNumber", "com.norvatia.pii.regexes.croatia.PersonalIdentificationNumberFinder");
        regMap.put("CroatiaPassportNumber", "com.norvatia.pii.regexes.croatia.PassportNumberFinder");
        regMap.put("CroatiaDrivingLicenseNumber", "com.norvatia.pii.regexes.croatia.DrivingLicenseNumberFinder");
        regMap.put("CroatiaValueAddedTaxNumber", "com.norvatia.pii.regexes.croatia.ValueAddedTaxNumberFinder");
        regMap.put("CyprusDrivingLicenseNumber", "com.norvatia.pii.regexes.cyprus.DrivingLicenseNumberFinder");
        regMap.put("CyprusPassportNumber", "com.norvatia.pii.regexes.cyprus.PassportNumberFinder");
        regMap.put("CyprusTaxIdentificationNumber", "com.norvatia.pii.regexes.cyprus.TaxIdentificationNumberFinder");
        regMap.put("CyprusValueAddedTaxNumber", "com.norvatia.pii.regexes.cyprus.ValueAddedTaxNumberFinder");
        // Czech entries use the adjective as both key prefix and package name, czech, rather than
        // a country noun.
        regMap.put("CzechPassportNumber", "com.norvatia.pii.regexes.czech.PassportNumberFinder");
        regMap.put("CzechDrivingLicenseNumber", "com.norvatia.pii.regexes.czech.DrivingLicenseNumberFinder");
        regMap.put("CzechNationalIdentityCardNumber", "com.norvatia.pii.regexes.czech.NationalIdentityCardNumberFinder");
        regMap.put("CzechValueAddedTaxNumber", "com.norvatia.pii.regexes.czech.ValueAddedTaxNumberFinder");
        regMap.put("DenmarkPersonalIdentificationNumber", "com.norvatia.pii.regexes.denmark.PersonalIdentificationNumberFinder");
        regMap.put("DenmarkPassportNumber", "com.norvatia.pii.regexes.denmark.PassportNumberFinder");
        regMap.put("DenmarkDrivingLicenseNumber", "com.norvatia.pii.regexes.denmark.DrivingLicenseNumberFinder");
        regMap.put("DenmarkValueAddedTaxNumber", "com.norvatia.pii.regexes.denmark.ValueAddedTaxNumberFinder");
        regMap.put("EstoniaDrivingLicenseNumber", "com.norvatia.pii.regexes.estonia.DrivingLicenseNumberFinder");
        regMap.put("EstoniaPassportNumber", "com.norvatia.pii.regexes.estonia.PassportNumberFinder");
        regMap.put("EstoniaValueAddedTaxNumber", "com.norvatia.pii.regexes.estonia.ValueAddedTaxNumberFinder");
        // The "Eu" prefix covers a region rather than a single country. Its package is named to
        // match, as com.norvatia.pii.regexes.eu.
        regMap.put("EuDebitCard", "com.norvatia.pii.regexes.eu.DebitCardFinder");
        // Finland has both a NationalID key and a PersonalIdentificationNumber key, each with its
        // own class. They are independent entries, so removing or changing one has no effect on
        // the other.
        regMap.put("FinlandNationalID", "com.norvatia.pii.regexes.finland.NationalIDFinder");
        regMap.put("FinlandPassportNumber", "com.norvatia.pii.regexes.finland.PassportNumberFinder");
        regMap.put("FinlandDrivingLicenseNumber", "com.norvatia.pii.regexes.finland.DrivingLicenseNumberFinder");
        regMap.put("FinlandEuropeanHealthInsuranceNumber", "com.norvatia.pii.regexes.finland.EuropeanHealthInsuranceNumberFinder");
        regMap.put("FinlandPersonalIdentificationNumber", "com.norvatia.pii.regexes.finland.PersonalIdentificationNumberFinder");
        regMap.put("FinlandValueAddedTaxNumber", "com.norvatia.pii.regexes.finland.ValueAddedTaxNumberFinder");
        regMap.put("FranceDriverLicenseNumber", "com.norvatia.pii.regexes.france.DriverLicenseNumberFinder");
        regMap.put("FranceTaxIdentificationNumber", "com.norvatia.pii.regexes.france.TaxIdentificationNumberFinder");
        regMap.put("FranceValueAddedTaxNumber", "com.norvatia.pii.regexes.france.ValueAddedTaxNumberFinder");
        regMap.put("FranceHealthInsuranceNumber", "com.norvatia.pii.regexes.france.HealthInsuranceNumberFinder");
        regMap.put("FranceNationalIDCardNumber", "com.norvatia.pii.regexes.france.NationalIDCardNumberFinder");
        regMap.put("FrancePassportNumber", "com.norvatia.pii.regexes.france.PassportNumberFinder");
        regMap.put("FranceSocialSecurityNumber", "com.norvatia.pii.regexes.france.SocialSecurityNumberFinder");
        regMap.put("GermanyDriverLicenseNumber", "com.norvatia.pii.regexes.germany.DriverLicenseNumberFinder");
        // GermanyEORINumber and UkEORINumber further down share the simple class name
        // EORINumberFinder; only the germany and uk package segments separate them.
        regMap.put("GermanyEORINumber", "com.norvatia.pii.regexes.germany.EORINumberFinder");
        regMap.put("GermanyIdentityCardNumber", "com.norvatia.pii.regexes.germany.IdentityCardNumberFinder");
        regMap.put("GermanyPassportNumber", "com.norvatia.pii.regexes.germany.PassportNumberFinder");
        regMap.put("GermanyTaxIdentificationNumber", "com.norvatia.pii.regexes.germany.TaxIdentificationNumberFinder");
        regMap.put("GermanyValueAddedTaxNumber", "com.norvatia.pii.regexes.germany.ValueAddedTaxNumberFinder");
        regMap.put("GermanySocialInsuranceNumber", "com.norvatia.pii.regexes.germany.SocialInsuranceNumberFinder");
        regMap.put("GreeceNationalIDCard", "com.norvatia.pii.regexes.greece.NationalIDCardFinder");
        regMap.put("GreecePassportNumber", "com.norvatia.pii.regexes.greece.PassportNumberFinder");
        regMap.put("GreeceDrivingLicenseNumber", "com.norvatia.pii.regexes.greece.DrivingLicenseNumberFinder");
        regMap.put("GreeceSocialSecurityNumber", "com.norvatia.pii.regexes.greece.SocialSecurityNumberFinder");
        regMap.put("GreeceValueAddedTaxNumber", "com.norvatia.pii.regexes.greece.ValueAddedTaxNumberFinder");
        // Hongkong is written as one word with a lower-case k, in the key and in the package name
        // hongkong alike. A lookup spelled HongKong with a capital K gets null, since String keys
        // are compared character by character, case included.
        regMap.put("HongkongBusinessRegistrationNumber", "com.norvatia.pii.regexes.hongkong.BusinessRegistrationNumberFinder");
        regMap.put("HongkongIdentityCardNumber", "com.norvatia.pii.regexes.hongkong.IdentityCardNumberFinder");
        regMap.put("HongkongDrivingLicenseNumber", "com.norvatia.pii.regexes.hongkong.DrivingLicenseNumberFinder");
        regMap.put("HongkongPassportNumber", "com.norvatia.pii.regexes.hongkong.PassportNumberFinder");
        regMap.put("HongkongPhoneNumber", "com.norvatia.pii.regexes.hongkong.PhoneNumberFinder");
        regMap.put("HungaryTaxIdentificationNumber", "com.norvatia.pii.regexes.hungary.TaxIdentificationNumberFinder");
        regMap.put("HungarySocialSecurityNumber", "com.norvatia.pii.regexes.hungary.SocialSecurityNumberFinder");
        regMap.put("HungaryDriverLicenseNumber", "com.norvatia.pii.regexes.hungary.DriverLicenseNumberFinder");
        regMap.put("HungaryPersonalIdentificationNumber", "com.norvatia.pii.regexes.hungary.PersonalIdentificationNumberFinder");
        regMap.put("HungaryPassportNumber", "com.norvatia.pii.regexes.hungary.PassportNumberFinder");
        regMap.put("HungaryValueAddedTaxNumber", "com.norvatia.pii.regexes.hungary.ValueAddedTaxNumberFinder");
        regMap.put("IndiaAadhaar", "com.norvatia.pii.regexes.india.AadhaarFinder");
        regMap.put("IndiaUniqueHealthIdentificationNumber", "com.norvatia.pii.regexes.india.UniqueHealthIdentificationNumberFinder");
        regMap.put("IndiaPermanentAccountNumber", "com.norvatia.pii.regexes.india.PermanentAccountNumberFinder");
        // The key reads VoterIdNumber while the class is VoterIDFinder, with different capitals
        // and without Number. Lookups must use the key as written here.
        regMap.put("IndiaVoterIdNumber", "com.norvatia.pii.regexes.india.VoterIDFinder");
        regMap.put("IndiaGSTNumber", "com.norvatia.pii.regexes.india.GSTNumberFinder");
        regMap.put("IndiaDrivingLicenseNumber", "com.norvatia.pii.regexes.india.DrivingLicenseNumberFinder");
        regMap.put("IndonesiaKTP", "com.norvatia.pii.regexes.indonesia.KTPFinder");
        regMap.put("IndonesiaDrivingLicenseNumber", "com.norvatia.pii.regexes.indonesia.DrivingLicenseNumberFinder");
        regMap.put("IndonesiaPassportNumber", "com.norvatia.pii.regexes.indonesia.PassportNumberFinder");
        regMap.put("IndonesiaPhoneNumber", "com.norvatia.pii.regexes.indonesia.PhoneNumberFinder");
        regMap.put("IndonesiaTaxIdentificationNumber", "com.norvatia.pii.regexes.indonesia.TaxIdentificationNumberFinder");
        // The "International" entries are not tied to one country. They live in the
        // com.norvatia.pii.regexes.international package.
        regMap.put("InternationalDateOfBirth", "com.norvatia.pii.regexes.international.DateOfBirthFinder");
        // Like every value in these maps, these class names are plain strings that this class
        // never loads or checks. A class moved or renamed elsewhere leaves its entry here
        // unchanged, and the difference shows up only where the string is used.
        regMap.put("InternationalIBAN", "com.norvatia.pii.regexes.international.IBANFinder");
        regMap.put("InternationalIP", "com.norvatia.pii.regexes.international.IPFinder");
        regMap.put("InternationalPhoneNumber", "com.norvatia.pii.regexes.international.PhoneNumberFinder");
        // This key and class name also appear in noContextMap at the end of this block. The two
        // maps hold separate entries, so changing the value here leaves the other map's value as
        // it was, and code that reads both maps meets the email finder in each.
        regMap.put("InternationalEmail", "com.norvatia.pii.regexes.international.EmailFinder");
        regMap.put("InternationalSWIFTCode", "com.norvatia.pii.regexes.international.SWIFTCodeFinder");
        regMap.put("InternationalCreditCardNumber", "com.norvatia.pii.regexes.international.CreditCardNumberFinder");
        regMap.put("IrelandPPSN", "com.norvatia.pii.regexes.ireland.PPSNFinder");
        regMap.put("IrelandValueAddedTaxNumber", "com.norvatia.pii.regexes.ireland.ValueAddedTaxNumberFinder");
        regMap.put("IsraelBankAccountNumber", "com.norvatia.pii.regexes.israel.BankAccountNumberFinder");
        regMap.put("IsraelNationalID", "com.norvatia.pii.regexes.israel.NationalIDFinder");
        regMap.put("ItalyDriverLicenseNumber", "com.norvatia.pii.regexes.italy.DriverLicenseNumberFinder");
        regMap.put("ItalyValueAddedTaxNumber", "com.norvatia.pii.regexes.italy.ValueAddedTaxNumberFinder");
        regMap.put("JapanBankAccountNumber", "com.norvatia.pii.regexes.japan.BankAccountNumberFinder");
        regMap.put("JapanDriverLicenseNumber", "com.norvatia.pii.regexes.japan.DriverLicenseNumberFinder");
        regMap.put("JapanPassportNumber", "com.norvatia.pii.regexes.japan.PassportNumberFinder");
        regMap.put("JapanResidentRegistrationNumber", "com.norvatia.pii.regexes.japan.ResidentRegistrationNumberFinder");
        regMap.put("JapanSocialInsuranceNumber", "com.norvatia.pii.regexes.japan.SocialInsuranceNumberFinder");
        regMap.put("JapanMyNumberCorporate", "com.norvatia.pii.regexes.japan.MyNumberCorporateFinder");
        regMap.put("JapanMyNumberPersonal", "com.norvatia.pii.regexes.japan.MyNumberPersonalFinder");
        regMap.put("KuwaitNationalID", "com.norvatia.pii.regexes.kuwait.NationalIDFinder");
        regMap.put("LatviaValueAddedTaxNumber", "com.norvatia.pii.regexes.latvia.ValueAddedTaxNumberFinder");
        regMap.put("LithuaniaValueAddedTaxNumber", "com.norvatia.pii.regexes.lithuania.ValueAddedTaxNumberFinder");
        regMap.put("LuxembourgValueAddedTaxNumber", "com.norvatia.pii.regexes.luxembourg.ValueAddedTaxNumberFinder");
        regMap.put("MalaysiaIdentityCard", "com.norvatia.pii.regexes.malaysia.IdentityCardFinder");
        regMap.put("MalaysiaDrivingLicenseNumber", "com.norvatia.pii.regexes.malaysia.DrivingLicenseNumberFinder");
        // Malaysia has both IdentityCard and NationalRegistrationIdentityCardNumber as separate
        // keys with separate classes. Singapore, Philippines and Vietnam also each use a
        // NationalRegistrationIdentityCardNumber key with a class of that name in their own
        // package.
        regMap.put("MalaysiaNationalRegistrationIdentityCardNumber", "com.norvatia.pii.regexes.malaysia.NationalRegistrationIdentityCardNumberFinder");
        regMap.put("MalaysiaPassportNumber", "com.norvatia.pii.regexes.malaysia.PassportNumberFinder");
        regMap.put("MalaysiaPhoneNumber", "com.norvatia.pii.regexes.malaysia.PhoneNumberFinder");
        regMap.put("MalaysiaTaxIdentificationNumber", "com.norvatia.pii.regexes.malaysia.TaxIdentificationNumberFinder");
        regMap.put("MaltaValueAddedTaxNumber", "com.norvatia.pii.regexes.malta.ValueAddedTaxNumberFinder");
        regMap.put("MexicoUniquePopulationRegistryCode", "com.norvatia.pii.regexes.mexico.UniquePopulationRegistryCodeFinder");
        regMap.put("NetherlandsCitizenServiceNumber", "com.norvatia.pii.regexes.netherlands.CitizenServiceNumberFinder");
        regMap.put("NetherlandsDrivingLicenseNumber", "com.norvatia.pii.regexes.netherlands.DrivingLicenseNumberFinder");
        regMap.put("NetherlandsTaxIdentificationNumber", "com.norvatia.pii.regexes.netherlands.TaxIdentificationNumberFinder");
        regMap.put("NetherlandsValueAddedTaxNumber", "com.norvatia.pii.regexes.netherlands.ValueAddedTaxNumberFinder");
        regMap.put("NetherlandsPassportNumber", "com.norvatia.pii.regexes.netherlands.PassportNumberFinder");
        // Newzealand, like Saudiarabia, Southafrica and Southkorea later, joins a two-word country
        // into one word with only the first letter capitalised. The package name is that same word
        // in lower case.
        regMap.put("NewzealandMinistryOfHealthNumber", "com.norvatia.pii.regexes.newzealand.MinistryOfHealthNumberFinder");
        regMap.put("NewzealandPassportNumber", "com.norvatia.pii.regexes.newzealand.PassportNumberFinder");
        regMap.put("NewzealandDrivingLicenseNumber", "com.norvatia.pii.regexes.newzealand.DrivingLicenseNumberFinder");
        regMap.put("NewzealandInlandRevenueNumber", "com.norvatia.pii.regexes.newzealand.InlandRevenueNumberFinder");
        regMap.put("NewzealandBankAccountNumber", "com.norvatia.pii.regexes.newzealand.BankAccountNumberFinder");
        regMap.put("NewzealandValueAddedTaxNumber", "com.norvatia.pii.regexes.newzealand.ValueAddedTaxNumberFinder");
        regMap.put("NewzealandSocialWelfareNumber", "com.norvatia.pii.regexes.newzealand.SocialWelfareNumberFinder");
        regMap.put("NorwayIdentityNumber", "com.norvatia.pii.regexes.norway.IdentityNumberFinder");
        regMap.put("PhilippinesUnifiedMultipurposeIDNumber", "com.norvatia.pii.regexes.philippines.UnifiedMultipurposeIDNumberFinder");
        regMap.put("PhilippinesPassportNumber", "com.norvatia.pii.regexes.philippines.PassportNumberFinder");
        regMap.put("PhilippinesDrivingLicenseNumber", "com.norvatia.pii.regexes.philippines.DrivingLicenseNumberFinder");
        regMap.put("PhilippinesGovernmentServiceInsuranceNumber", "com.norvatia.pii.regexes.philippines.GovernmentServiceInsuranceNumberFinder");
        regMap.put("PhilippinesNationalRegistrationIdentityCardNumber", "com.norvatia.pii.regexes.philippines.NationalRegistrationIdentityCardNumberFinder");
        regMap.put("PhilippinesPhoneNumber", "com.norvatia.pii.regexes.philippines.PhoneNumberFinder");
        regMap.put("PhilippinesProfessionalRegulationCommission", "com.norvatia.pii.regexes.philippines.ProfessionalRegulationCommissionFinder");
        regMap.put("PhilippinesSocialSecurityNumber", "com.norvatia.pii.regexes.philippines.SocialSecurityNumberFinder");
        regMap.put("PhilippinesTaxIdentificationNumber", "com.norvatia.pii.regexes.philippines.TaxIdentificationNumberFinder");
        regMap.put("PolandIdentityCard", "com.norvatia.pii.regexes.poland.IdentityCardFinder");
        regMap.put("PolandPassport", "com.norvatia.pii.regexes.poland.PassportFinder");
        regMap.put("PolandPESEL", "com.norvatia.pii.regexes.poland.PESELFinder");
        // The key ends at REGON while the class is REGONNumberFinder, and two lines below the key
        // says DrivingLicenseNumber while the class says DriverLicenseNumberFinder. Keys use both
        // Driving and Driver across countries, for example Austria uses Driving and Australia uses
        // Driver, so a caller cannot build a key from one fixed wording.
        regMap.put("PolandREGON", "com.norvatia.pii.regexes.poland.REGONNumberFinder");
        regMap.put("PolandTaxIdentificationNumber", "com.norvatia.pii.regexes.poland.TaxIdentificationNumberFinder");
        regMap.put("PolandDrivingLicenseNumber", "com.norvatia.pii.regexes.poland.DriverLicenseNumberFinder");
        regMap.put("PolandValueAddedTaxNumber", "com.norvatia.pii.regexes.poland.ValueAddedTaxNumberFinder");
        regMap.put("PortugalCitizenCardNumber", "com.norvatia.pii.regexes.portugal.CitizenCardNumberFinder");
        regMap.put("PortugalValueAddedTaxNumber", "com.norvatia.pii.regexes.portugal.ValueAddedTaxNumberFinder");
        regMap.put("QatarIdentificationCardNumber", "com.norvatia.pii.regexes.qatar.IdentificationCardNumberFinder");
        regMap.put("RomaniaDrivingLicenseNumber", "com.norvatia.pii.regexes.romania.DrivingLicenseNumberFinder");
        regMap.put("RomaniaPassportNumber", "com.norvatia.pii.regexes.romania.PassportNumberFinder");
        regMap.put("RomaniaPersonalNumericCode", "com.norvatia.pii.regexes.romania.PersonalNumericCodeFinder");
        regMap.put("RomaniaValueAddedTaxNumber", "com.norvatia.pii.regexes.romania.ValueAddedTaxNumberFinder");
        regMap.put("SaudiarabiaNationalId", "com.norvatia.pii.regexes.saudiarabia.NationalIdFinder");
        regMap.put("SingaporeNationalRegistrationIdentityCardNumber", "com.norvatia.pii.regexes.singapore.NationalRegistrationIdentityCardNumberFinder");
        regMap.put("SlovakiaValueAddedTaxNumber", "com.norvatia.pii.regexes.slovakia.ValueAddedTaxNumberFinder");
        regMap.put("SloveniaValueAddedTaxNumber", "com.norvatia.pii.regexes.slovenia.ValueAddedTaxNumberFinder");
        regMap.put("SouthafricaIdentificationNumber", "com.norvatia.pii.regexes.southafrica.IdentificationNumberFinder");
        regMap.put("SouthkoreaResidentRegistrationNumber", "com.norvatia.pii.regexes.southkorea.ResidentRegistrationNumberFinder");
        regMap.put("SpainSocialSecurityNumber", "com.norvatia.pii.regexes.spain.SocialSecurityNumberFinder");
        regMap.put("SpainNationalIdentityDocument", "com.norvatia.pii.regexes.spain.NationalIdentityDocumentFinder");
        regMap.put("SpainTaxIdentificationNumber", "com.norvatia.pii.regexes.spain.TaxIdentificationNumberFinder");
        regMap.put("SpainPassportNumber", "com.norvatia.pii.regexes.spain.PassportNumberFinder");
        regMap.put("SpainDrivingLicenseNumber", "com.norvatia.pii.regexes.spain.DrivingLicenseNumberFinder");
        regMap.put("SpainValueAddedTaxNumber", "com.norvatia.pii.regexes.spain.ValueAddedTaxNumberFinder");
        regMap.put("SwedenNationalIDNumber", "com.norvatia.pii.regexes.sweden.NationalIDNumberFinder");
        regMap.put("SwedenPassportNumber", "com.norvatia.pii.regexes.sweden.PassportNumberFinder");
        regMap.put("SwedenDriverLicenseNumber", "com.norvatia.pii.regexes.sweden.DriverLicenseNumberFinder");
        regMap.put("SwedenTaxIdentificationNumber", "com.norvatia.pii.regexes.sweden.TaxIdentificationNumberFinder");
        regMap.put("SwedenValueAddedTaxNumber", "com.norvatia.pii.regexes.sweden.ValueAddedTaxNumberFinder");
        regMap.put("SwitzerlandSocialSecurityNumber", "com.norvatia.pii.regexes.switzerland.SocialSecurityNumberFinder");
        regMap.put("TaiwanNationalID", "com.norvatia.pii.regexes.taiwan.NationalIDFinder");
        regMap.put("TaiwanPassportNumber", "com.norvatia.pii.regexes.taiwan.PassportNumberFinder");
        regMap.put("TaiwanResidentCertificate", "com.norvatia.pii.regexes.taiwan.ResidentCertificateFinder");
        // Uae, and below it Uk and Us, are short codes written with only the first letter
        // capitalised in most keys, while their packages are uae, uk and us.
        regMap.put("UaeEmiratesID", "com.norvatia.pii.regexes.uae.EmiratesIDFinder");
        regMap.put("UkDriverLicenseNumber", "com.norvatia.pii.regexes.uk.DriverLicenseNumberFinder");
        regMap.put("UkElectoralRollNumber", "com.norvatia.pii.regexes.uk.ElectoralRollNumberFinder");
        regMap.put("UkEORINumber", "com.norvatia.pii.regexes.uk.EORINumberFinder");
        regMap.put("UkNationalHealthServiceNumber", "com.norvatia.pii.regexes.uk.NationalHealthServiceNumberFinder");
        // This key starts with UK in capitals, unlike the Uk prefix on its neighbours. HashMap
        // keys are compared exactly, so a lookup must pass UKUniqueTaxPayerReferenceNumber; the
        // spelling UkUniqueTaxPayerReferenceNumber returns null.
        regMap.put("UKUniqueTaxPayerReferenceNumber", "com.norvatia.pii.regexes.uk.UniqueTaxPayerReferenceNumberFinder");
        regMap.put("UkNINO", "com.norvatia.pii.regexes.uk.NINOFinder");
        regMap.put("UkPassportNumber", "com.norvatia.pii.regexes.uk.PassportNumberFinder");
        regMap.put("UsABARoutingNumber", "com.norvatia.pii.regexes.us.ABARoutingNumberFinder");
        regMap.put("UsBankAccountNumber", "com.norvatia.pii.regexes.us.BankAccountNumberFinder");
        regMap.put("UsDEANumber", "com.norvatia.pii.regexes.us.DEANumberFinder");
        regMap.put("UsDriverLicenseNumber", "com.norvatia.pii.regexes.us.DriverLicenseNumberFinder");
        regMap.put("UsSocialSecurityNumber", "com.norvatia.pii.regexes.us.SocialSecurityNumberFinder");
        regMap.put("UsTaxpayerIdentificationINumber", "com.norvatia.pii.regexes.us.TaxpayerIdentificationINumberFinder");
        regMap.put("UsMedicareHealthInsuranceClaimNumber", "com.norvatia.pii.regexes.us.MedicareHealthInsuranceClaimNumberFinder");
        regMap.put("UsNationalProviderIdentifier", "com.norvatia.pii.regexes.us.NationalProviderIdentifierNumber");
        regMap.put("VietnamDrivingLicenseNumber", "com.norvatia.pii.regexes.vietnam.DrivingLicenseNumberFinder");
        regMap.put("VietnamNationalRegistrationIdentityCardNumber", "com.norvatia.pii.regexes.vietnam.NationalRegistrationIdentityCardNumberFinder");
        regMap.put("VietnamPassportNumber", "com.norvatia.pii.regexes.vietnam.PassportNumberFinder");
        // Vietnam has a PhoneNumber key, as do Hongkong, Indonesia, Malaysia and Philippines,
        // alongside InternationalPhoneNumber. Each is a separate key with its own class, and
        // nothing here says which one a caller should prefer when more than one could apply.
        regMap.put("VietnamPhoneNumber", "com.norvatia.pii.regexes.vietnam.PhoneNumberFinder");
        regMap.put("VietnamSocialInsuranceNumber", "com.norvatia.pii.regexes.vietnam.SocialInsuranceNumberFinder");
        // A caller iterating regMap sees keys in an order set by their hashes and the table size,
        // not by the order of these lines. Code that needs a fixed order, such as for stable
        // output, must sort the keys itself.
        regMap.put("VietnamTaxIdentificationNumber", "com.norvatia.pii.regexes.vietnam.TaxIdentificationNumberFinder");
        
        // noContextMap gets only this one entry, so a lookup of any other name in it returns null.
        // Its value is the same string as the InternationalEmail entry in regMap, and the two are
        // kept in step only by editing both lines.
        noContextMap.put("InternationalEmail", "com.norvatia.pii.regexes.international.EmailFinder");
                
    }
}
