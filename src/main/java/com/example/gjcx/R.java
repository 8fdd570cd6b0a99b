package com.example.gjcx;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int location=0x7f060000;
    }
    public static final class attr {
        public static final int auto_play=0x7f010000;
    }
    public static final class color {
        public static final int bg=0x7f050008;
        public static final int bg_gray=0x7f050005;
        public static final int black=0x7f050003;
        public static final int black2=0x7f050018;
        public static final int blue=0x7f050015;
        public static final int buttom_buttom=0x7f05001c;
        public static final int buttom_centre=0x7f05001b;
        public static final int buttom_top=0x7f05001a;
        public static final int click_color=0x7f050019;
        public static final int coffee=0x7f050017;
        public static final int gray=0x7f05000f;
        public static final int light_blue=0x7f050010;
        public static final int light_gray=0x7f050011;
        public static final int light_orange=0x7f050016;
        public static final int lightblue=0x7f050009;
        public static final int lightorange=0x7f05000a;
        public static final int line_red=0x7f05001d;
        public static final int nomalGray=0x7f050014;
        public static final int orange=0x7f050006;
        public static final int orange_red=0x7f050012;
        public static final int red=0x7f05000b;
        public static final int transparent=0x7f050007;
        public static final int transparentdarkgray=0x7f05000c;
        public static final int transparentgray=0x7f05000d;
        public static final int txt_blue=0x7f050000;
        public static final int txt_gray=0x7f050001;
        public static final int txt_orange=0x7f050004;
        public static final int white=0x7f050002;
        public static final int whiteGray=0x7f050013;
        public static final int yellow=0x7f05000e;
    }
    public static final class drawable {
        public static final int aboutpic01=0x7f020000;
        public static final int bbb=0x7f020001;
        public static final int bg_checkbox_icon_menu_0=0x7f020002;
        public static final int bg_checkbox_icon_menu_1=0x7f020003;
        public static final int bg_checkbox_icon_menu_2=0x7f020004;
        public static final int bg_checkbox_icon_menu_3=0x7f020005;
        public static final int bg_checkbox_menus=0x7f020006;
        public static final int bg_list_item=0x7f020007;
        public static final int black_back=0x7f020008;
        public static final int border=0x7f020009;
        public static final int bottom1=0x7f02000a;
        public static final int bus_my_line=0x7f02000b;
        public static final int close=0x7f02000c;
        public static final int collection=0x7f02000d;
        public static final int collection_back=0x7f02000e;
        public static final int delete=0x7f02000f;
        public static final int dot_selected=0x7f020010;
        public static final int dot_unselected=0x7f020011;
        public static final int downbutton_corne=0x7f020012;
        public static final int heart=0x7f020013;
        public static final int heart_unselected=0x7f020014;
        public static final int home_btn_bg=0x7f020015;
        public static final int ic_launcher=0x7f020016;
        public static final int line=0x7f020017;
        public static final int line_check=0x7f020018;
        public static final int line_xuanzhuan=0x7f020019;
        public static final int linelogo=0x7f02001a;
        public static final int location_icon=0x7f02001b;
        public static final int logo=0x7f02001c;
        public static final int logo00=0x7f02001d;
        public static final int logo01=0x7f02001e;
        public static final int logo02=0x7f02001f;
        public static final int menu_icon_0_normal=0x7f020020;
        public static final int menu_icon_0_press01=0x7f020021;
        public static final int menu_icon_0_pressed2=0x7f020022;
        public static final int menu_icon_1_normal=0x7f020023;
        public static final int menu_icon_1_pressed2=0x7f020024;
        public static final int menu_icon_2_normal=0x7f020025;
        public static final int menu_icon_2_pressed2=0x7f020026;
        public static final int menu_icon_3_normal=0x7f020027;
        public static final int menu_icon_3_pressed2=0x7f020028;
        public static final int mm_trans=0x7f020029;
        public static final int normalstation=0x7f02002a;
        public static final int selectedsation=0x7f02002b;
        public static final int setting_check_update=0x7f02002c;
        public static final int shape=0x7f02002d;
        public static final int ss_back=0x7f02002e;
        public static final int top1=0x7f02002f;
        public static final int top2=0x7f020030;
        public static final int top3=0x7f020031;
        public static final int update1=0x7f020032;
        public static final int wnd_back=0x7f020033;
        public static final int wnd_back_collect=0x7f020034;
        public static final int wnd_icon_back_sel=0x7f020035;
        public static final int wnd_top01=0x7f020036;
    }
    public static final class id {
        public static final int autoListView=0x7f090040;
        public static final int autotext=0x7f09003f;
        public static final int back=0x7f09001f;
        public static final int banbenjc=0x7f090015;
        public static final int btn01=0x7f09003c;
        public static final int btn02=0x7f09003d;
        public static final int btn03=0x7f09003e;
        public static final int busLayout=0x7f090031;
        public static final int bus_id=0x7f090001;
        public static final int buslistview=0x7f090034;
        public static final int close=0x7f090030;
        public static final int collect_area=0x7f090045;
        public static final int collect_top=0x7f090009;
        public static final int collectlistView=0x7f09000b;
        public static final int delete=0x7f090010;
        public static final int distince=0x7f090005;
        public static final int focus=0x7f090032;
        public static final int hline=0x7f09002a;
        public static final int hname=0x7f090028;
        public static final int id=0x7f09000f;
        public static final int imageView1=0x7f090002;
        public static final int item1=0x7f090017;
        public static final int line_id=0x7f090022;
        public static final int linearLayout1=0x7f090021;
        public static final int linedetial=0x7f090029;
        public static final int listView1=0x7f09001b;
        public static final int listView2=0x7f09001c;
        public static final int location=0x7f09003a;
        public static final int logo=0x7f090018;
        public static final int main_tab_botton0=0x7f09002c;
        public static final int main_tab_button1=0x7f09002d;
        public static final int main_tab_button2=0x7f09002e;
        public static final int main_tab_button3=0x7f09002f;
        public static final int main_tab_group=0x7f09002b;
        public static final int mid=0x7f090020;
        public static final int nowVersion=0x7f090014;
        public static final int pic2=0x7f090004;
        public static final int pic3=0x7f090008;
        public static final int radioButton1=0x7f090035;
        public static final int radioButton2=0x7f090036;
        public static final int radioButton3=0x7f090037;
        public static final int radioButton4=0x7f090038;
        public static final int radioButton5=0x7f090039;
        public static final int relativeLayout1=0x7f090000;
        public static final int relativeLayout2=0x7f090003;
        public static final int relativeLayout3=0x7f090006;
        public static final int rount_dir=0x7f09000d;
        public static final int rountid=0x7f09000c;
        public static final int rountname=0x7f090012;
        public static final int shoucang_direction=0x7f090011;
        public static final int slidingLayout=0x7f09003b;
        public static final int station=0x7f090007;
        public static final int station_id=0x7f09001a;
        public static final int station_name=0x7f09000e;
        public static final int t_name=0x7f090019;
        public static final int textView1=0x7f090013;
        public static final int textView2=0x7f09000a;
        public static final int textView4=0x7f090016;
        public static final int text_shangxing=0x7f090026;
        public static final int text_xiaxing=0x7f090025;
        public static final int textview0=0x7f090023;
        public static final int textview3=0x7f090024;
        public static final int update=0x7f090033;
        public static final int vPager=0x7f090027;
        public static final int wnd_title=0x7f09001e;
        public static final int wnd_top=0x7f09001d;
        public static final int xl_autoListView=0x7f090046;
        public static final int xl_autotext=0x7f090041;
        public static final int xl_layout=0x7f090042;
        public static final int xl_line=0x7f090043;
        public static final int xl_line_detial=0x7f090044;
    }
    public static final class layout {
        public static final int bus=0x7f030000;
        public static final int collectionlayout=0x7f030001;
        public static final int collectitem=0x7f030002;
        public static final int collectitem01=0x7f030003;
        public static final int gdlayout=0x7f030004;
        public static final int item=0x7f030005;
        public static final int line_detail=0x7f030006;
        public static final int line_detail01=0x7f030007;
        public static final int line_layout=0x7f030008;
        public static final int listitem=0x7f030009;
        public static final int main01=0x7f03000a;
        public static final int main_layout=0x7f03000b;
        public static final int popupwindow=0x7f03000c;
        public static final int radiobut=0x7f03000d;
        public static final int sslayout=0x7f03000e;
        public static final int xllayout=0x7f03000f;
        public static final int xllayout01=0x7f030010;
    }
    public static final class raw {
        public static final int qd=0x7f040000;
        public static final int version=0x7f040001;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int collect_info=0x7f070008;
        public static final int collect_title=0x7f070009;
        public static final int font_text=0x7f070001;
        public static final int location0=0x7f07000a;
        public static final int location1=0x7f07000b;
        public static final int location2=0x7f07000c;
        public static final int location3=0x7f07000d;
        public static final int location4=0x7f07000e;
        public static final int location5=0x7f07000f;
        public static final int ss_hint=0x7f070003;
        public static final int ss_text01=0x7f070006;
        public static final int ss_text02=0x7f070007;
        public static final int ss_tishi=0x7f070005;
        public static final int ss_wnd_title=0x7f070004;
        public static final int top_title=0x7f070002;
    }
    public static final class style {
    	public static final int AppBaseTheme=0x7f080000;
    	public static final int AppTheme=0x7f080001;
    	public static final int MMTabButton=0x7f080002;
    	public static final int lineTextView=0x7f080003;
    }
    /** Attributes that can be used with a SlidingSwitcherView. */
    public static final class styleable {
        public static final int[] SlidingSwitcherView={
            0x7f010000
        };
        public static final int SlidingSwitcherView_auto_play = 0; 
    }
}
