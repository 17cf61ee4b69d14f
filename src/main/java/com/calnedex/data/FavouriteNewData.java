package com.calnedex.data;

/**
 * Element type of FavouriteNewAdapter's countryList, which nothing fills or reads.
 */
public class FavouriteNewData {
}
