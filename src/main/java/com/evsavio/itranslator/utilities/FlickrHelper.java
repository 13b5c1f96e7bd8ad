/*
 * Holds the Flickr API key as a private constant.
 */
package com.evsavio.itranslator.utilities;

public class FlickrHelper
{
    private static final String API_KEY = "YOUR_FLICKR_API_KEY";
}
