package ch.belletro.basemap;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int layerImage=0x7f010003;
        public static final int layerSelected=0x7f010005;
        public static final int layerText=0x7f010004;
    }
    public static final class drawable {
        public static final int bonuspack_bubble=0x7f02000a;
        public static final int bonuspack_bubble_black=0x7f02000b;
        public static final int bonuspack_bubble_black2=0x7f02000c;
        public static final int btn_delete=0x7f020012;
        public static final int btn_moreinfo=0x7f020013;
        public static final int btn_route=0x7f020014;
        public static final int button_border=0x7f020015;
        public static final int check=0x7f020017;
        public static final int default_arrow=0x7f020019;
        public static final int default_point=0x7f02001a;
        public static final int default_slider_button=0x7f02001b;
        public static final int delete=0x7f02001c;
        public static final int delete_pressed=0x7f02001d;
        public static final int direction_arrow=0x7f02001e;
        public static final int expander_bgrnd=0x7f02001f;
        public static final int geolayer_gradient_default=0x7f020024;
        public static final int belletro=0x7f020025;
        public static final int belletro_map_log=0x7f020026;
        public static final int ic_arrived=0x7f020029;
        public static final int ic_continue=0x7f02002a;
        public static final int ic_empty=0x7f02002b;
        public static final int ic_menu_compass=0x7f02002d;
        public static final int ic_menu_mapmode=0x7f02002e;
        public static final int ic_menu_mylocation=0x7f02002f;
        public static final int ic_roundabout=0x7f020030;
        public static final int ic_sharp_left=0x7f020031;
        public static final int ic_sharp_right=0x7f020032;
        public static final int ic_slight_left=0x7f020033;
        public static final int ic_slight_right=0x7f020034;
        public static final int ic_turn_left=0x7f020035;
        public static final int ic_turn_right=0x7f020036;
        public static final int ic_u_turn=0x7f020037;
        public static final int icon=0x7f020038;
        public static final int label_arrow=0x7f02003a;
        public static final int label_next=0x7f02003b;
        public static final int layer_check=0x7f02003c;
        public static final int layers_border_bottom=0x7f02003d;
        public static final int layers_border_grey=0x7f02003e;
        public static final int layers_border_top=0x7f02003f;
        public static final int layers_project_border=0x7f020040;
        public static final int map_scalebar=0x7f020046;
        public static final int marker_departure=0x7f020047;
        public static final int marker_destination=0x7f020048;
        public static final int marker_node=0x7f020049;
        public static final int marker_poi_default=0x7f02004a;
        public static final int marker_poi_flickr=0x7f02004b;
        public static final int marker_poi_picasa_24=0x7f02004c;
        public static final int marker_poi_wikipedia_16=0x7f02004d;
        public static final int marker_poi_wikipedia_32=0x7f02004e;
        public static final int marker_via=0x7f02004f;
        public static final int moreinfo_arrow=0x7f020052;
        public static final int moreinfo_arrow_pressed=0x7f020053;
        public static final int option_border=0x7f02005c;
        public static final int option_border_left=0x7f02005d;
        public static final int option_border_left_selected=0x7f02005e;
        public static final int option_border_right=0x7f02005f;
        public static final int option_border_right_selected=0x7f020060;
        public static final int option_border_select=0x7f020063;
        public static final int option_direction_off=0x7f020064;
        public static final int option_direction_on=0x7f020065;
        public static final int option_fullscreen_off=0x7f020066;
        public static final int option_fullscreen_on=0x7f020067;
        public static final int option_maplayers=0x7f020068;
        public static final int option_position_off=0x7f020069;
        public static final int option_position_on=0x7f02006a;
        public static final int optionbar_moveleft=0x7f02006b;
        public static final int optionbar_moveright=0x7f02006c;
        public static final int pin_gps=0x7f020071;
        public static final int pin_gps_direction=0x7f020072;
        public static final int pin_green=0x7f020073;
        public static final int pin_red=0x7f020074;
        public static final int search=0x7f02007d;
        public static final int shadow_menu_grey=0x7f020080;
        public static final int slider_button_border_left=0x7f020082;
        public static final int slider_button_border_right=0x7f020083;
        public static final int tools_layers=0x7f02008d;
        public static final int tools_search=0x7f02008e;
        public static final int tools_settings=0x7f02008f;
    }
    public static final class layout {
        public static final int bonuspack_bubble=0x7f030003;
        public static final int bonuspack_bubble_black=0x7f030004;
        public static final int empty=0x7f030009;
        public static final int item_layout=0x7f03000d;
        public static final int items_list=0x7f03000e;
        public static final int itinerary_bubble=0x7f03000f;
        public static final int layer=0x7f030010;
        public static final int maptools=0x7f030013;
    }
    public static final class string {
        public static final int app_name=0x7f060004;
        public static final int layer_osm=0x7f060008;
        public static final int layer_satellite=0x7f060006;
        public static final int layer_street=0x7f060005;
        public static final int layer_topomaps=0x7f060007;
        public static final int layers_base_title=0x7f06000a;
        public static final int layers_title=0x7f060009;
        public static final int map=0x7f06000b;
        public static final int map_content=0x7f06000c;
        public static final int offline=0x7f06001d;
        public static final int search=0x7f060010;
        public static final int search_address=0x7f060017;
        public static final int search_address_city=0x7f06001a;
        public static final int search_address_no=0x7f060019;
        public static final int search_address_street=0x7f060018;
        public static final int search_coord=0x7f060012;
        public static final int search_coord_gps=0x7f060014;
        public static final int search_coord_swiss=0x7f060013;
        public static final int search_coord_x=0x7f060015;
        public static final int search_coord_y=0x7f060016;
        public static final int search_not_found=0x7f06001b;
        public static final int search_result=0x7f06001c;
        public static final int searchlist=0x7f060011;
        public static final int settings=0x7f06000d;
        public static final int settings_about=0x7f06000f;
        public static final int settings_projects=0x7f06000e;
    }
    public static final class color {
        public static final int mapButtons=0x7f050002;
        public static final int mapLayerDisable=0x7f05000a;
        public static final int mapLayersBlack=0x7f050005;
        public static final int mapLayersGrey=0x7f050007;
        public static final int mapLayersSeparator=0x7f050009;
        public static final int mapLayersShadow=0x7f050006;
        public static final int mapLayersWhite=0x7f050008;
        public static final int searchCoord=0x7f050004;
        public static final int searchCoordSelected=0x7f050003;
        public static final int selected=0x7f05000b;
    }
    public static final class id {
        public static final int Scale=0x7f080034;
        public static final int bubble_delete=0x7f080042;
        public static final int bubble_description=0x7f08000d;
        public static final int bubble_image=0x7f08000a;
        public static final int bubble_label=0x7f08000f;
        public static final int bubble_moreinfo=0x7f08000c;
        public static final int bubble_subdescription=0x7f08000e;
        public static final int bubble_title=0x7f08000b;
        public static final int contentLeft=0x7f080057;
        public static final int contentRight=0x7f08005c;
        public static final int details=0x7f080040;
        public static final int handleLeft=0x7f080058;
        public static final int handleRight=0x7f08005d;
        public static final int items=0x7f080041;
        public static final int layer=0x7f080043;
        public static final int layerCheck=0x7f080046;
        public static final int layerIcon=0x7f080044;
        public static final int layerText=0x7f080045;
        public static final int layersLeft=0x7f08005a;
        public static final int layersRight=0x7f08005f;
        public static final int logo=0x7f080035;
        public static final int mapBaseLayerOsm=0x7f080052;
        public static final int mapBaseLayerSatellite=0x7f080050;
        public static final int mapBaseLayerStreet=0x7f08004f;
        public static final int mapBaseLayerTopo=0x7f080051;
        public static final int mapInfos=0x7f080055;
        public static final int mapLoading=0x7f080031;
        public static final int mapOptionsLeft=0x7f08004a;
        public static final int mapOptionsRight=0x7f08004d;
        public static final int mapOsm=0x7f080030;
        public static final int mapScale=0x7f080032;
        public static final int mapScaleImage=0x7f080033;
        public static final int optionCompass=0x7f080054;
        public static final int optionFullScreen=0x7f08004b;
        public static final int optionLayers=0x7f08004c;
        public static final int optionLayersList=0x7f08004e;
        public static final int optionPosition=0x7f080053;
        public static final int sliderLeft=0x7f080056;
        public static final int sliderRight=0x7f08005b;
        public static final int tabLayersLeft=0x7f080059;
        public static final int tabLayersRight=0x7f08005e;
        public static final int thumbnail=0x7f08003e;
        public static final int title=0x7f08003f;
    }
    public static final class style {
        public static final int GroupBack=0x7f07000f;
        public static final int LayerGroupNext=0x7f07000e;
        public static final int LayerName=0x7f07000b;
        public static final int LayerNameDisable=0x7f07000d;
        public static final int LayerSelected=0x7f070006;
        public static final int LayerText=0x7f070012;
        public static final int LayerUnselected=0x7f070007;
        public static final int LayersSubTitle=0x7f07000a;
        public static final int LayersTitle=0x7f070009;
        public static final int NotFound=0x7f070010;
        public static final int ResultValue=0x7f070011;
        public static final int Scale=0x7f070008;
        public static final int SearchCoord=0x7f07000c;
    }
    public static final class styleable {
        public static final int[] Layer = {
            0x7f010003, 0x7f010004, 0x7f010005
        };
        public static final int Layer_layerImage = 0;
        public static final int Layer_layerSelected = 2;
        public static final int Layer_layerText = 1;
    }
}
