/*
 * Defines a fixed set of categories of personal data. Each constant carries a display text, and
 * toString returns that text in place of the constant name. The first fourteen constants are
 * general categories such as names, places and occupations. The rest are identifiers, mostly named
 * with a country prefix, plus a block of international kinds such as email, IBAN and IP address.
 * Each text is set once in the constructor, so a constant's printed form is stable for the life of
 * the program, while valueOf still looks constants up by their upper-case names.
 */
package com.norvatia.pii;

/**
 * The declaration order fixes each constant's ordinal, the order of values(), and the ordering
 * used by compareTo, EnumSet and EnumMap. Inserting a constant in the middle shifts the ordinal of
 * every constant after it, so anything that stored ordinals would then map to different types,
 * while appending at the end keeps existing ordinals.
 */
public enum PIIType {
	
	/**
	 * General categories that are not identifiers; for each, upper-casing the text gives the
	 * constant name, as "CountryCode" becomes COUNTRYCODE, while the printed text keeps its mixed
	 * case, such as "ISO" and "Pincode".
	 */
	AREA("Area"),ORGANIZATION("Organization"),
	COUNTRY("Country"),STATE("State"),
	CITY("City"),COUNTRYCODE("CountryCode"),
	DEGREE("Degree"),ETHNICITY("Ethnicity"),
	ISO("ISO"),OCCUPATION("Occupation"),
	PERSONNAME("PersonName"),
	PINCODE("Pincode"),PLACE("Place"),REGION("Region"),
	/**
	 * From here constants are grouped by a country or region prefix, with the same words in camel
	 * case in the text, for example "ArgentinaNationalIdentityNumber"; any equality check against
	 * toString output must match this case exactly, since String.equals is case sensitive.
	 */
	ARGENTINANATIONALIDENTITYNUMBER("ArgentinaNationalIdentityNumber"),
	ARGENTINAUNIQUETAXIDENTIFICATIONKEYNUMBER("ArgentinaUniqueTaxIdentificationKeyNumber"),
	AUSTRIADRIVINGLICENSENUMBER("AustriaDrivingLicenseNumber"),
	AUSTRIAPASSPORTNUMBER("AustriaPassportNumber"),
	AUSTRIAIDENTITYCARDNUMBER("AustriaIdentityCardNumber"),
	AUSTRIATAXIDENTIFICATIONNUMBER("AustriaTaxIdentificationNumber"),
	AUSTRIAVALUEADDEDTAXNUMBER("AustriaValueAddedTaxNumber"),
	AUSTRALIABANKACCOUNTNUMBER("AustraliaBankAccountNumber"),
	AUSTRALIADRIVERLICENSENUMBER("AustraliaDriverLicenseNumber"),
	AUSTRALIAMEDICALACCOUNTNUMBER("AustraliaMedicalAccountNumber"),
	AUSTRALIAPASSPORTNUMBER("AustraliaPassportNumber"),
	AUSTRALIABUSINESSNUMBER("AustraliaBusinessNumber"),
	AUSTRALIATAXFILENUMBER("AustraliaTaxFileNumber"),
	BELGIUMNATIONALNUMBER("BelgiumNationalNumber"),
	BELGIUMVALUEADDEDTAXNUMBER("BelgiumValueAddedTaxNumber"),
	BRAZILCPFNUMBER("BrazilCPFNumber"),
	BRAZILLEGALENTITYNUMBER("BrazilLegalEntityNumber"),
	/**
	 * These two share one base name and differ only by the trailing digit, which appears in both
	 * the name and the text, so they stay two distinct types with distinct printed forms.
	 */
	BRAZILNATIONALIDCARD1("BrazilNationalIDCard1"),
	BRAZILNATIONALIDCARD2("BrazilNationalIDCard2"),
	BULGARIADRIVINGLICENSENUMBER("BulgariaDrivingLicenseNumber"),
	BULGARIAUNIFORMCIVILNUMBER("BulgariaUniformCivilNumber"),
	BULGARIAPASSPORTNUMBER("BulgariaPassportNumber"),
	BULGARIAVALUEADDEDTAXNUMBER("BulgariaValueAddedTaxNumber"),
	CANADABANKACCOUNTNUMBER("CanadaBankAccountNumber"),
	CANADADRIVINGLICENSENUMBER("CanadaDrivingLicenseNumber"),
	CANADAHEALTHSERVICENUMBER("CanadaHealthServiceNumber"),
	CANADAPASSPORTNUMBER("CanadaPassportNumber"),
	CANADAPERSONALHEALTHSERVICENUMBER("CanadaPersonalHealthServiceNumber"),
	CANADASOCIALINSURANCENUMBER("CanadaSocialInsuranceNumber"),
	CHILEIDENTITYCARDNUMBER("ChileIdentityCardNumber"),
	CHINAUNIONPAYCARDNUMBER("ChinaUnionPayCardNumber"),
	CHINARESIDENTIDENTITYCARDNUMBER("ChinaResidentIdentityCardNumber"),
	CROATIAIDENTITYCARDNUMBER("CroatiaIdentityCardNumber"),
	CROATIAPERSONALIDENTIFICATIONNUMBER("CroatiaPersonalIdentificationNumber"),
	CROATIAPASSPORTNUMBER("CroatiaPassportNumber"),
	CROATIADRIVINGLICENSENUMBER("CroatiaDrivingLicenseNumber"),
	CROATIAVALUEADDEDTAXNUMBER("CroatiaValueAddedTaxNumber"),
	CYPRUSDRIVINGLICENSENUMBER("CyprusDrivingLicenseNumber"),
	CYPRUSPASSPORTNUMBER("CyprusPassportNumber"),
	CYPRUSTAXIDENTIFICATIONNUMBER("CyprusTaxIdentificationNumber"),
	CYPRUSVALUEADDEDTAXNUMBER("CyprusValueAddedTaxNumber"),
	CZECHPASSPORTNUMBER("CzechPassportNumber"),
	CZECHDRIVINGLICENSENUMBER("CzechDrivingLicenseNumber"),
	CZECHNATIONALIDENTITYCARDNUMBER("CzechNationalIdentityCardNumber"),
	CZECHVALUEADDEDTAXNUMBER("CzechValueAddedTaxNumber"),
	DENMARKPERSONALIDENTIFICATIONNUMBER("DenmarkPersonalIdentificationNumber"),
	DENMARKPASSPORTNUMBER("DenmarkPassportNumber"),
	DENMARKDRIVINGLICENSENUMBER("DenmarkDrivingLicenseNumber"),
	DENMARKVALUEADDEDTAXNUMBER("DenmarkValueAddedTaxNumber"),
	ESTONIADRIVINGLICENSENUMBER("EstoniaDrivingLicenseNumber"),
	ESTONIAPASSPORTNUMBER("EstoniaPassportNumber"),
	ESTONIAVALUEADDEDTAXNUMBER("EstoniaValueAddedTaxNumber"),
	/**
	 * A region-wide kind that sits among the country entries by its prefix rather than in the
	 * international block below.
	 */
	EUDEBITCARD("EuDebitCard"),
	FINLANDNATIONALID("FinlandNationalID"),
	FINLANDPASSPORTNUMBER("FinlandPassportNumber"),
	FINLANDDRIVINGLICENSENUMBER("FinlandDrivingLicenseNumber"),
	FINLANDEUROPEANHEALTHINSURANCENUMBER("FinlandEuropeanHealthInsuranceNumber"),
	FINLANDPERSONALIDENTIFICATIONNUMBER("FinlandPersonalIdentificationNumber"),
	FINLANDVALUEADDEDTAXNUMBER("FinlandValueAddedTaxNumber"),
	FRANCEDRIVERLICENSENUMBER("FranceDriverLicenseNumber"),
	FRANCETAXIDENTIFICATIONNUMBER("FranceTaxIdentificationNumber"),
	FRANCEVALUEADDEDTAXNUMBER("FranceValueAddedTaxNumber"),
	FRANCEHEALTHINSURANCENUMBER("FranceHealthInsuranceNumber"),
	FRANCENATIONALIDCARDNUMBER("FranceNationalIDCardNumber"),
	FRANCEPASSPORTNUMBER("FrancePassportNumber"),
	FRANCESOCIALSECURITYNUMBER("FranceSocialSecurityNumber"),
	GERMANYDRIVERLICENSENUMBER("GermanyDriverLicenseNumber"),
	GERMANYEORINUMBER("GermanyEORINumber"),
	GERMANYIDENTITYCARDNUMBER("GermanyIdentityCardNumber"),
	GERMANYPASSPORTNUMBER("GermanyPassportNumber"),
	GERMANYTAXIDENTIFICATIONNUMBER("GermanyTaxIdentificationNumber"),
	GERMANYVALUEADDEDTAXNUMBER("GermanyValueAddedTaxNumber"),
	GERMANYSOCIALINSURANCENUMBER("GermanySocialInsuranceNumber"),
	GREECENATIONALIDCARD("GreeceNationalIDCard"),
	GREECEPASSPORTNUMBER("GreecePassportNumber"),
	GREECEDRIVINGLICENSENUMBER("GreeceDrivingLicenseNumber"),
	GREECESOCIALSECURITYNUMBER("GreeceSocialSecurityNumber"),
	GREECEVALUEADDEDTAXNUMBER("GreeceValueAddedTaxNumber"),
	/**
	 * The constant name spells REGISTERATION while the text spells Registration, so for this
	 * constant upper-casing the text does not give the name, and valueOf on the upper-cased text
	 * throws IllegalArgumentException.
	 */
	HONGKONGBUSINESSREGISTERATIONNUMBER("HongkongBusinessRegistrationNumber"),
	HONGKONGIDENTITYCARDNUMBER("HongkongIdentityCardNumber"),
	HONGKONGDRIVINGLICENSENUMBER("HongkongDrivingLicenseNumber"),
	HONGKONGPASSPORTNUMBER("HongkongPassportNumber"),
	HONGKONGPHONENUMBER("HongkongPhoneNumber"),
	HUNGARYTAXIDENTIFICATIONNUMBER("HungaryTaxIdentificationNumber"),
	HUNGARYSOCIALSECURITYNUMBER("HungarySocialSecurityNumber"),
	HUNGARYDRIVERLICENSENUMBER("HungaryDriverLicenseNumber"),
	HUNGARYPERSONALIDENTIFICATIONNUMBER("HungaryPersonalIdentificationNumber"),
	HUNGARYPASSPORTNUMBER("HungaryPassportNumber"),
	HUNGARYVALUEADDEDTAXNUMBER("HungaryValueAddedTaxNumber"),
	INDIAAADHAAR("IndiaAadhaar"),
	INDIAPERMANENTACCOUNTNUMBER("IndiaPermanentAccountNumber"),
	INDIAVOTERIDNUMBER("IndiaVoterIdNumber"),
	INDIAGSTNUMBER("IndiaGSTNumber"),
	INDIADRIVINGLICENSENUMBER("IndiaDrivingLicenseNumber"),
	INDIAUNIQUEHEALTHIDENTIFICATIONNUMBER("IndiaUniqueHealthIdentificationNumber"),
	INDONESIAKTP("IndonesiaKTP"),
	INDONESIADRIVINGLICENSENUMBER("IndonesiaDrivingLicenseNumber"),
	INDONESIAPASSPORTNUMBER("IndonesiaPassportNumber"),
	INDONESIAPHONENUMBER("IndonesiaPhoneNumber"),
	INDONESIATAXIDENTIFICATIONNUMBER("IndonesiaTaxIdentificationNumber"),
	/**
	 * Kinds not tied to one country; these seven share the INTERNATIONAL prefix in the name and
	 * "International" in the text.
	 */
	INTERNATIONALDATEOFBIRTH("InternationalDateOfBirth"),
	INTERNATIONALIBAN("InternationalIBAN"),
	INTERNATIONALIP("InternationalIP"),
	INTERNATIONALPHONENUMBER("InternationalPhoneNumber"),
	INTERNATIONALEMAIL("InternationalEmail"),
	INTERNATIONALSWIFTCODE("InternationalSWIFTCode"),
	INTERNATIONALCREDITCARDNUMBER("InternationalCreditCardNumber"),
	IRELANDPPSN("IrelandPPSN"),
	IRELANDVALUEADDEDTAXNUMBER("IrelandValueAddedTaxNumber"),
	ISRAELBANKACCOUNTNUMBER("IsraelBankAccountNumber"),
	ISRAELNATIONALID("IsraelNationalID"),
	ITALYDRIVERLICENSENUMBER("ItalyDriverLicenseNumber"),
	ITALYVALUEADDEDTAXNUMBER("ItalyValueAddedTaxNumber"),
	JAPANBANKACCOUNTNUMBER("JapanBankAccountNumber"),
	JAPANDRIVERLICENSENUMBER("JapanDriverLicenseNumber"),
	JAPANPASSPORTNUMBER("JapanPassportNumber"),
	JAPANRESIDENTREGISTRATIONNUMBER("JapanResidentRegistrationNumber"),
	JAPANSOCIALINSURANCENUMBER("JapanSocialInsuranceNumber"),
	JAPANMYNUMBERCORPORATE("JapanMyNumberCorporate"),
	JAPANMYNUMBERPERSONAL("JapanMyNumberPersonal"),
	KUWAITNATIONALID("KuwaitNationalID"),
	LATVIAVALUEADDEDTAXNUMBER("LatviaValueAddedTaxNumber"),
	LITHUANIAVALUEADDEDTAXNUMBER("LithuaniaValueAddedTaxNumber"),
	LUXEMBOURGVALUEADDEDTAXNUMBER("LuxembourgValueAddedTaxNumber"),
	MALAYSIAIDENTITYCARD("MalaysiaIdentityCard"),
	MALAYSIADRIVINGLICENSENUMBER("MalaysiaDrivingLicenseNumber"),
	MALAYSIANATIONALREGISTRATIONIDENTITYCARDNUMBER("MalaysiaNationalRegistrationIdentityCardNumber"),
	MALAYSIAPASSPORTNUMBER("MalaysiaPassportNumber"),
	MALAYSIAPHONENUMBER("MalaysiaPhoneNumber"),
	MALAYSIATAXIDENTIFICATIONNUMBER("MalaysiaTaxIdentificationNumber"),
	MALTAVALUEADDEDTAXNUMBER("MaltaValueAddedTaxNumber"),
	MEXICOUNIQUEPOPULATIONREGISTRYCODE("MexicoUniquePopulationRegistryCode"),
	NETHERLANDSCITIZENSERVICENUMBER("NetherlandsCitizenServiceNumber"),
	NETHERLANDSDRIVINGLICENSENUMBER("NetherlandsDrivingLicenseNumber"),
	NETHERLANDSTAXIDENTIFICATIONNUMBER("NetherlandsTaxIdentificationNumber"),
	NETHERLANDSVALUEADDEDTAXNUMBER("NetherlandsValueAddedTaxNumber"),
	NETHERLANDSPASSPORTNUMBER("NetherlandsPassportNumber"),
	NEWZEALANDMINISTRYOFHEALTHNUMBER("NewzealandMinistryOfHealthNumber"),
	NEWZEALANDPASSPORTNUMBER("NewzealandPassportNumber"),
	NEWZEALANDDRIVINGLICENSENUMBER("NewzealandDrivingLicenseNumber"),
	NEWZEALANDINLANDREVENUENUMBER("NewzealandInlandRevenueNumber"),
	NEWZEALANDBANKACCOUNTNUMBER("NewzealandBankAccountNumber"),
	NEWZEALANDVALUEADDEDTAXNUMBER("NewzealandValueAddedTaxNumber"),
	NEWZEALANDSOCIALWELFARENUMBER("NewzealandSocialWelfareNumber"),
	NORWAYIDENTITYNUMBER("NorwayIdentityNumber"),
	PHILIPPINESUNIFIEDMULTIPURPOSEIDNUMBER("PhilippinesUnifiedMultipurposeIDNumber"),
	PHILIPPINESPASSPORTNUMBER("PhilippinesPassportNumber"),
	PHILIPPINESDRIVINGLICENSENUMBER("PhilippinesDrivingLicenseNumber"),
	PHILIPPINESGOVERNMENTSERVICEINSURANCENUMBER("PhilippinesGovernmentServiceInsuranceNumber"),
	PHILIPPINESNATIONALREGISTRATIONIDENTITYCARDNUMBER("PhilippinesNationalRegistrationIdentityCardNumber"),
	PHILIPPINESPHONENUMBER("PhilippinesPhoneNumber"),
	PHILIPPINESPROFESSIONALREGULATIONCOMMISSION("PhilippinesProfessionalRegulationCommission"),
	PHILIPPINESSOCIALSECURITYNUMBER("PhilippinesSocialSecurityNumber"),
	PHILIPPINESTAXIDENTIFICATIONNUMBER("PhilippinesTaxIdentificationNumber"),
	POLANDIDENTITYCARD("PolandIdentityCard"),
	POLANDPASSPORT("PolandPassport"),
	POLANDPESEL("PolandPESEL"),
	POLANDREGON("PolandREGON"),
	POLANDTAXIDENTIFICATIONNUMBER("PolandTaxIdentificationNumber"),
	POLANDDRIVINGLICENSENUMBER("PolandDrivingLicenseNumber"),
	POLANDVALUEADDEDTAXNUMBER("PolandValueAddedTaxNumber"),
	PORTUGALCITIZENCARDNUMBER("PortugalCitizenCardNumber"),
	PORTUGALVALUEADDEDTAXNUMBER("PortugalValueAddedTaxNumber"),
	QATARIDENTIFICATIONCARDNUMBER("QatarIdentificationCardNumber"),
	ROMANIADRIVINGLICENSENUMBER("RomaniaDrivingLicenseNumber"),
	ROMANIAPASSPORTNUMBER("RomaniaPassportNumber"),
	ROMANIAPERSONALNUMERICCODE("RomaniaPersonalNumericCode"),
	ROMANIAVALUEADDEDTAXNUMBER("RomaniaValueAddedTaxNumber"),
	SAUDIARABIANATIONALID("SaudiarabiaNationalId"),
	SINGAPORENATIONALREGISTRATIONIDENTITYCARDNUMBER("SingaporeNationalRegistrationIdentityCardNumber"),
	SLOVAKIAVALUEADDEDTAXNUMBER("SlovakiaValueAddedTaxNumber"),
	SLOVENIAVALUEADDEDTAXNUMBER("SloveniaValueAddedTaxNumber"),
	SOUTHAFRICAIDENTIFICATIONNUMBER("SouthafricaIdentificationNumber"),
	SOUTHKOREARESIDENTREGISTRATIONNUMBER("SouthkoreaResidentRegistrationNumber"),
	SPAINSOCIALSECURITYNUMBER("SpainSocialSecurityNumber"),
	SPAINNATIONALIDENTITYDOCUMENT("SpainNationalIdentityDocument"),
	SPAINTAXIDENTIFICATIONNUMBER("SpainTaxIdentificationNumber"),
	SPAINPASSPORTNUMBER("SpainPassportNumber"),
	SPAINDRIVINGLICENSENUMBER("SpainDrivingLicenseNumber"),
	SPAINVALUEADDEDTAXNUMBER("SpainValueAddedTaxNumber"),
	SWEDENNATIONALIDNUMBER("SwedenNationalIDNumber"),
	SWEDENPASSPORTNUMBER("SwedenPassportNumber"),
	SWEDENDRIVERLICENSENUMBER("SwedenDriverLicenseNumber"),
	SWEDENTAXIDENTIFICATIONNUMBER("SwedenTaxIdentificationNumber"),
	SWEDENVALUEADDEDTAXNUMBER("SwedenValueAddedTaxNumber"),
	SWITZERLANDSOCIALSECURITYNUMBER("SwitzerlandSocialSecurityNumber"),
	TAIWANNATIONALID("TaiwanNationalID"),
	TAIWANPASSPORTNUMBER("TaiwanPassportNumber"),
	TAIWANRESIDENTCERTIFICATE("TaiwanResidentCertificate"),
	UAEEMIRATESID("UaeEmiratesID"),
	UKDRIVERLICENSENUMBER("UkDriverLicenseNumber"),
	UKELECTORALROLLNUMBER("UkElectoralRollNumber"),
	UKEORINUMBER("UkEORINumber"),
	UKNATIONALHEALTHSERVICENUMBER("UkNationalHealthServiceNumber"),
	/**
	 * The text starts with "UK" in capitals while its neighbours start with "Uk", so a
	 * case-sensitive prefix test for "Uk" on toString output does not match this constant.
	 */
	UKUNIQUETAXPAYERREFERENCENUMBER("UKUniqueTaxPayerReferenceNumber"),
	UKNINO("UkNINO"),
	UKPASSPORTNUMBER("UkPassportNumber"),
	USABAROUTINGNUMBER("UsABARoutingNumber"),
	USBANKACCOUNTNUMBER("UsBankAccountNumber"),
	USDEANUMBER("UsDEANumber"),
	USDRIVERLICENSENUMBER("UsDriverLicenseNumber"),
	USSOCIALSECURITYNUMBER("UsSocialSecurityNumber"),
	USMEDICAREHEALTHINSURANCECLAIMNUMBER("UsMedicareHealthInsuranceClaimNumber"),
	USNATIONALPROVIDERIDENTIFIER("UsNationalProviderIdentifier"),
	USTAXPAYERIDENTIFICATIONINUMBER("UsTaxpayerIdentificationINumber"),
	VIETNAMDRIVINGLICENSENUMBER("VietnamDrivingLicenseNumber"),
	VIETNAMNATIONALREGISTRATIONIDENTITYCARDNUMBER("VietnamNationalRegistrationIdentityCardNumber"),
	VIETNAMPASSPORTNUMBER("VietnamPassportNumber"),
	VIETNAMPHONENUMBER("VietnamPhoneNumber"),
	VIETNAMSOCIALINSURANCENUMBER("VietnamSocialInsuranceNumber"),
	/**
	 * The semicolon ends the constant list; the field and methods declared after it belong to
	 * every constant.
	 */
	VIETNAMTAXIDENTIFICATIONNUMBER("VietnamTaxIdentificationNumber");

    /**
     * Printed form of the constant, assigned once in the constructor and final, so it stays fixed
     * for a constant that all code shares as a single instance.
     */
    private final String text;

    /**
     * Runs once per constant during class initialization, storing the literal given in the
     * declaration; enum constructors cannot be called from other code, so the only texts are those
     * written above.
     */
    private PIIType(final String text) {
        this.text = text;
    }

    /**
     * Replaces the default, which would return name(), so string concatenation, String.valueOf and
     * printing show the text, e.g. PERSONNAME prints as "PersonName". valueOf("PersonName") still
     * fails because valueOf matches name(), so converting this text back to a constant needs a
     * search over values().
     */
    @Override
    public String toString() {
        // Returns the same String instance on every call, the one stored by the constructor.
        return text;
    }
}
