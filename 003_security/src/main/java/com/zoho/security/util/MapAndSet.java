package com.zoho.security.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * This class holds both map and set as a single instance, inorder to reference it by atomic reference in the policy repository
 */
public class MapAndSet<K ,V ,S>{

    /**
     * Holds a map and a set in one object so that both can be swapped together through a single
     * atomic reference.
     */
    private Map<K , V> map;
    private Set<S> set;

    public MapAndSet(Map<K , V> map, Set<S> set){
        this.map = map;
        this.set = set;
    }

    /**
     * Only addEntry was provided because map and set will be pre-loaded with existing data and they don't need to be overwritten again with another. 
     * If update is required in future, then remove existing map (or) set from this instance and then add it.
     * 
     * @param key
     * @param value
     * @return true if the entry was added, false if the value is null or the key already exists
     */
    public boolean addEntry(K key, V value){
    	if(value == null) {
    		return false;	
    	}        
        // The first value added for a key wins; later values for the same key are ignored and
        // return false.
        if(!map.containsKey(key)){
            map.put(key, value);
            return true;
        }
        return false;
    }
    
    public boolean addEntry(S value){
    	if(value == null) {
    		return false;	
    	}        
    	// Returns true even when the value was already in the set.
    	set.add(value);
    	return true;
    }
    
    /**
     * The set takes precedence: map values are returned only when the set is null, and null comes
     * back when both are null.
     */
    public Collection<?> getAllValues(){
    	if(set != null) {
    		return set;
    	}else if(map != null) {
    		return map.values();
    	}
    	return null;
    }

    public V getMapEntry(K key){
        if(key != null) {
            // A null key returns null without touching the map.
            return map.get(key);
        } 
        return null;
    }
    
    public Set<S> getSet() {
    	return set;
    }
    
    public Map<K , V> getMap() {
    	return map;
    }

}
