/*
 * Holds named int constants that other code can read by name, as static final int fields with no
 * methods or state. Each is a compile-time constant copied into the classes that read it, so a
 * changed value needs those readers recompiled. Every value begins with 0x7f0c, unlike the 0x7f09
 * prefix in ResourceIds, so no value here equals one of those.
 */
package app.calrelin.res;

public final class ResourceLayouts {
	/**
	 * The first 33 fields, from geo_callout_buoy_content_layout at 0x7f0c009c to
	 * map_geo_callout_view_full_screen at 0x7f0c00bc, take every value in that range once: 0xbc
	 * minus 0x9c is 32 steps for 33 fields.
	 */
	public static final int geo_callout_buoy_content_layout = 0x7f0c009c;
	public static final int geo_callout_buoy_list_item = 0x7f0c009d;
	public static final int geo_callout_coastal_content_layout = 0x7f0c009e;
	public static final int geo_callout_content_view_load_progress_layout = 0x7f0c009f;
	public static final int geo_callout_content_view_pager_page_indicator_icon = 0x7f0c00a0;
	public static final int geo_callout_earthquake_content_layout = 0x7f0c00a1;
	public static final int geo_callout_earthquake_legend = 0x7f0c00a2;
	public static final int geo_callout_ewsd_storm_cell_content_layout = 0x7f0c00a3;
	public static final int geo_callout_ewsd_storm_cell_content_no_details = 0x7f0c00a4;
	public static final int geo_callout_ewsd_storm_cell_list_item_component_help_button = 0x7f0c00a5;
	public static final int geo_callout_ewsd_storm_cell_list_item_component_help_info_arrow = 0x7f0c00a6;
	public static final int geo_callout_ewsd_storm_cell_list_item_component_help_info_text = 0x7f0c00a7;
	public static final int geo_callout_ewsd_storm_cell_list_item_component_title = 0x7f0c00a8;
	public static final int geo_callout_ewsd_storm_cell_list_item_seek_bar_layout = 0x7f0c00a9;
	public static final int geo_callout_ewsd_storm_cell_list_item_text_view_layout = 0x7f0c00aa;
	public static final int geo_callout_ewsd_storm_cell_list_layout = 0x7f0c00ab;
	public static final int geo_callout_hurricane_content_layout = 0x7f0c00ac;
	public static final int geo_callout_list_item = 0x7f0c00ad;
	public static final int geo_callout_pressure_center_content_layout = 0x7f0c00ae;
	public static final int geo_callout_pressure_center_list_item = 0x7f0c00af;
	public static final int geo_callout_storm_cell_content_layout = 0x7f0c00b0;
	public static final int geo_callout_stormcell_legend = 0x7f0c00b1;
	public static final int geo_callout_tide_content_layout = 0x7f0c00b2;
	public static final int geo_callout_traffic_incident_content_layout = 0x7f0c00b3;
	public static final int geo_callout_traffic_incident_content_pager_item_layout = 0x7f0c00b4;
	public static final int geo_callout_traffic_incident_content_pager_item_layout_land = 0x7f0c00b5;
	public static final int geo_callout_traffic_incident_content_pager_layout = 0x7f0c00b6;
	public static final int geo_callout_tropical_model_track_content_layout = 0x7f0c00b7;
	public static final int geo_callout_tropical_model_track_list_item = 0x7f0c00b8;
	public static final int geo_callout_watchwarning_content_layout = 0x7f0c00b9;
	public static final int geo_callout_ww_list_item = 0x7f0c00ba;
	public static final int map_geo_callout_view = 0x7f0c00bb;
	public static final int map_geo_callout_view_full_screen = 0x7f0c00bc;
	/**
	 * The last four fields break from that run in two consecutive pairs, 0x7f0c00d9 and
	 * 0x7f0c00da, then 0x7f0c00f4 and 0x7f0c00f5. The values in between are not used in this
	 * class.
	 */
	public static final int tide_calrelin_item_row = 0x7f0c00d9;
	public static final int tide_calrelin_list_item = 0x7f0c00da;
	public static final int wsi_map_progress_indicator = 0x7f0c00f4;
	public static final int zoom_controls = 0x7f0c00f5;
}
