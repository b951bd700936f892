package com.sydania.news.activity;

/**
 * The rain radar map screen of the drawer (providers without an SDK key); it shows what the radar
 * screen shows.
 */
public class RainRadarMapActivity extends RadarMapActivity
{
}
