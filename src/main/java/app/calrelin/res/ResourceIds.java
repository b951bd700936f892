/*
 * Holds named int constants that other code can read by name instead of writing the raw numbers.
 * The class has only static final fields and no methods, so there is no state, call order or data
 * path beyond reading a field. Every value begins with 0x7f09, the values rise strictly in
 * declaration order with gaps between some of them, and no two fields share a value.
 */
package app.calrelin.res;

/**
 * Each field is a static final int set from a literal, so Java treats it as a compile-time
 * constant and copies the number into every class that reads it. Editing a value here only takes
 * effect in those classes once they are recompiled as well. The same rule lets these fields serve
 * as case labels in a switch.
 */
public final class ResourceIds {
	/**
	 * The first three values, 0x7f09001d, 0x7f09001e and 0x7f090024, are not consecutive: the step
	 * from 0x1e to 0x24 skips five numbers. Declaration order therefore carries no promise that
	 * neighbouring names have neighbouring values.
	 */
	public static final int adjust_height = 0x7f09001d;
	public static final int adjust_width = 0x7f09001e;
	public static final int auto = 0x7f090024;
	/**
	 * The five buoy fields run from 0x7f090038 to 0x7f09003c with no gap, one value per line.
	 */
	public static final int buoy_geo_callout_date = 0x7f090038;
	public static final int buoy_geo_callout_first_column = 0x7f090039;
	public static final int buoy_geo_callout_name = 0x7f09003a;
	public static final int buoy_geo_callout_second_column = 0x7f09003b;
	public static final int buoy_calrelin_content = 0x7f09003c;
	/**
	 * dark and frameLayout1 sit between wide gaps: dark is 0x7f09006c and frameLayout1 jumps 0x36,
	 * or 54, higher to 0x7f0900a2.
	 */
	public static final int dark = 0x7f09006c;
	public static final int frameLayout1 = 0x7f0900a2;
	/**
	 * From gc_coastal_row at 0x7f09015e through geo_callout_ww_title at 0x7f0901a7 the values form
	 * one unbroken run of 74 fields, each one higher than the last. 0x1a7 minus 0x15e is 0x49,
	 * which gives 73 steps between 74 fields.
	 */
	public static final int gc_coastal_row = 0x7f09015e;
	public static final int gc_ww_row = 0x7f09015f;
	public static final int geo_callout_close_btn = 0x7f090160;
	public static final int geo_callout_content = 0x7f090161;
	public static final int geo_callout_content_container = 0x7f090162;
	public static final int geo_callout_content_page_indicator_holder = 0x7f090163;
	public static final int geo_callout_content_view_pager = 0x7f090164;
	public static final int geo_callout_content_view_pager_page_indicator = 0x7f090165;
	public static final int geo_callout_costal_desc = 0x7f090166;
	public static final int geo_callout_earth_quake_legend_anchor = 0x7f090167;
	public static final int geo_callout_earth_quake_legend_image_1 = 0x7f090168;
	public static final int geo_callout_earth_quake_legend_image_2 = 0x7f090169;
	public static final int geo_callout_earth_quake_legend_image_3 = 0x7f09016a;
	public static final int geo_callout_earth_quake_legend_text_1 = 0x7f09016b;
	public static final int geo_callout_earth_quake_legend_text_2 = 0x7f09016c;
	public static final int geo_callout_earthquake_legend_sep_1 = 0x7f09016d;
	public static final int geo_callout_earthquake_legend_sep_3 = 0x7f09016e;
	/**
	 * Names in this stretch differ only in long suffixes, and a mistyped name that happens to
	 * match another field still compiles, reading a value a few steps away. Comparing against the
	 * literal beside the name is the quickest check.
	 */
	public static final int geo_callout_ewsd_storm_cell_content_header_movement_label = 0x7f09016f;
	public static final int geo_callout_ewsd_storm_cell_content_header_time_label = 0x7f090170;
	public static final int geo_callout_ewsd_storm_cell_content_legend_anchor = 0x7f090171;
	public static final int geo_callout_ewsd_storm_cell_content_legend_icon = 0x7f090172;
	public static final int geo_callout_ewsd_storm_cell_content_legend_movement_value = 0x7f090173;
	public static final int geo_callout_ewsd_storm_cell_content_legend_time_value = 0x7f090174;
	public static final int geo_callout_ewsd_storm_cell_content_legend_title = 0x7f090175;
	public static final int geo_callout_ewsd_storm_cell_content_view_list_item_description = 0x7f090176;
	public static final int geo_callout_ewsd_storm_cell_list_item_help_info_arrow = 0x7f090177;
	public static final int geo_callout_ewsd_storm_cell_list_item_help_info_button = 0x7f090178;
	public static final int geo_callout_ewsd_storm_cell_list_item_help_info_container = 0x7f090179;
	public static final int geo_callout_ewsd_storm_cell_list_item_help_info_text = 0x7f09017a;
	public static final int geo_callout_ewsd_storm_cell_list_item_seek_bar = 0x7f09017b;
	public static final int geo_callout_ewsd_storm_cell_list_item_seek_bar_end_label = 0x7f09017c;
	public static final int geo_callout_ewsd_storm_cell_list_item_seek_bar_start_label = 0x7f09017d;
	public static final int geo_callout_ewsd_storm_cell_list_item_title = 0x7f09017e;
	public static final int geo_callout_hurricane_legend_col_mid = 0x7f09017f;
	public static final int geo_callout_hurricane_legend_sep_1 = 0x7f090180;
	public static final int geo_callout_hurricane_legend_sep_2 = 0x7f090181;
	public static final int geo_callout_hurricane_legend_sep_3 = 0x7f090182;
	public static final int geo_callout_hurricane_legend_sep_4 = 0x7f090183;
	public static final int geo_callout_icon = 0x7f090184;
	public static final int geo_callout_legend_hurricane_legend_label = 0x7f090185;
	public static final int geo_callout_list_separator = 0x7f090186;
	/**
	 * Inside the run that starts at 0x7f09015e, a field's value is its offset from the start.
	 * geo_callout_pager_traffic_incident_content is 41 fields past gc_coastal_row, so 0x15e plus
	 * 0x29 gives 0x7f090187.
	 */
	public static final int geo_callout_pager_traffic_incident_content = 0x7f090187;
	public static final int geo_callout_pager_traffic_incident_content_next = 0x7f090188;
	public static final int geo_callout_pager_traffic_incident_content_previous = 0x7f090189;
	public static final int geo_callout_pager_traffic_incident_description = 0x7f09018a;
	public static final int geo_callout_pager_traffic_incident_end_time = 0x7f09018b;
	public static final int geo_callout_pager_traffic_incident_footer = 0x7f09018c;
	public static final int geo_callout_pager_traffic_incident_header = 0x7f09018d;
	public static final int geo_callout_pager_traffic_incident_icon = 0x7f09018e;
	public static final int geo_callout_pager_traffic_incident_severity = 0x7f09018f;
	public static final int geo_callout_pager_traffic_incident_start_time = 0x7f090190;
	public static final int geo_callout_pager_traffic_incident_type = 0x7f090191;
	public static final int geo_callout_pressure_center_list_item_image_text = 0x7f090192;
	public static final int geo_callout_pressure_center_list_item_text = 0x7f090193;
	public static final int geo_callout_stormcell_legend_sep1 = 0x7f090194;
	public static final int geo_callout_stormcell_legend_sep2 = 0x7f090195;
	public static final int geo_callout_stormcell_legend_sep3 = 0x7f090196;
	public static final int geo_callout_stormcell_legend_text_1 = 0x7f090197;
	public static final int geo_callout_stormcell_legend_text_2 = 0x7f090198;
	public static final int geo_callout_stormcell_legend_text_3 = 0x7f090199;
	public static final int geo_callout_stormcell_legend_text_4 = 0x7f09019a;
	public static final int geo_callout_text = 0x7f09019b;
	public static final int geo_callout_title = 0x7f09019c;
	public static final int geo_callout_traffic_incident_content_view_pager_dismiss_button = 0x7f09019d;
	public static final int geo_callout_traffic_incident_content_view_pager_dismiss_label = 0x7f09019e;
	public static final int geo_callout_tropical_model_track_list_item_image = 0x7f09019f;
	public static final int geo_callout_tropical_model_track_list_item_label_name = 0x7f0901a0;
	public static final int geo_callout_tropical_model_track_list_item_label_number = 0x7f0901a1;
	public static final int geo_callout_tropical_model_track_list_item_label_type = 0x7f0901a2;
	public static final int geo_callout_tropical_model_track_list_item_value_name = 0x7f0901a3;
	public static final int geo_callout_tropical_model_track_list_item_value_number = 0x7f0901a4;
	public static final int geo_callout_tropical_model_track_list_item_value_type = 0x7f0901a5;
	public static final int geo_callout_ww_desc = 0x7f0901a6;
	public static final int geo_callout_ww_title = 0x7f0901a7;
	/**
	 * After the run ends at 0x7f0901a7, the values resume at 0x7f0901af, eight higher. From here
	 * to zoom_out_btn the steps are irregular again, so offsets can no longer be counted from a
	 * neighbour.
	 */
	public static final int hybrid = 0x7f0901af;
	public static final int icon_only = 0x7f0901b2;
	public static final int light = 0x7f0901c8;
	public static final int map_geo_callout_view_header = 0x7f0901cf;
	public static final int map_geo_callout_view_separator = 0x7f0901d0;
	public static final int need_to_save2 = 0x7f0901e4;
	public static final int none = 0x7f0901e8;
	public static final int normal = 0x7f0901e9;
	public static final int progress_indicator = 0x7f090206;
	public static final int satellite = 0x7f090211;
	public static final int standard = 0x7f09023f;
	public static final int terrain = 0x7f09024b;
	/**
	 * The eight tide fields form a second unbroken run, from 0x7f09025c to 0x7f090263, one step
	 * per line.
	 */
	public static final int tide_callout_row_0 = 0x7f09025c;
	public static final int tide_geo_callout_height_column = 0x7f09025d;
	public static final int tide_geo_callout_name = 0x7f09025e;
	public static final int tide_geo_callout_time_column = 0x7f09025f;
	public static final int tide_geo_callout_type_column = 0x7f090260;
	public static final int tide_calrelin_content = 0x7f090261;
	public static final int tide_calrelin_table = 0x7f090262;
	public static final int tide_table_row = 0x7f090263;
	public static final int wide = 0x7f09027d;
	/**
	 * The three zoom fields close the list with the consecutive values 0x7f090282 to 0x7f090284,
	 * the largest in this class. A field added after them with a higher literal keeps the rising
	 * order.
	 */
	public static final int zoom_center_btn = 0x7f090282;
	public static final int zoom_in_btn = 0x7f090283;
	public static final int zoom_out_btn = 0x7f090284;
}
