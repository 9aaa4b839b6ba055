/*
 * Lets the user pick a port and hands its name and id back to the caller through setResult before
 * closing. requestData asks Index.havenList for the list in the current language, and onComplete
 * turns the reply into tappable hot-port tags plus a full list. Each port in the full list gets a
 * sort letter, is sorted with PinyinComparator and is shown through MyAdapter, whose section
 * lookup also serves the SideBar letter jump. The language button reloads the list in the other
 * language, stores the choice, and notifies an application-wide observable whose observer relabels
 * this screen's headings.
 */
package com.Alsavo.seaman.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.com.Tools.SeaManTools;
import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Index;
import com.Alsavo.seaman.show.MyWindows;
import com.Alsavo.seaman.utils.LanguageSettingUtil;
import com.Alsavo.seaman.utils.SwitchLanguageObservable;
import com.Alsavo.seaman.utils.SwitchLanguageObserver;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.util.HanziToPinyin;
import com.example.sortlistview.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tianxund.widget.LineBreakLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class ChooseShippingportAty extends BaseAty {
    @ViewInject(R.id.aty_title2_icon)
    public ImageView aty_title2_icon;
    @ViewInject(R.id.aty_title2_layout)
    public LinearLayout aty_title2_layout;
    @ViewInject(R.id.aty_title2_tv_center)
    public TextView aty_title2_tv_center;
    @ViewInject(R.id.aty_title_img_right_message_2)
    public ImageView aty_title_img_right_message_2;
    @ViewInject(R.id.aty_title_img_right_message_num_2)
    public TextView aty_title_img_right_message_num_2;
    @ViewInject(R.id.change_language)
    private TextView change_language;
    @ViewInject(R.id.choose_ship_linlay)
    private LineBreakLayout choose_ship_linlay;
    @ViewInject(R.id.choose_ship_tv_all)
    private TextView choose_ship_tv_all;
    @ViewInject(R.id.choose_ship_tv_remen)
    private TextView choose_ship_tv_remen;
    @ViewInject(R.id.choose_shippingport_tv_center)
    private TextView choose_shippingport_tv_center;
    @ViewInject(R.id.country_lvcountry)
    private ListView country_lvcountry;
    private Index index;
    private MyAdapter myAdapter;
    private PinyinComparator pinyinComparator;
    private SwitchLanguageObservable obs;
    private SwitchLanguageObserver obser;

    @ViewInject(R.id.message_relayout_2)
    public FrameLayout message_relayout_2;
    @ViewInject(R.id.search_item_tv)
    public TextView search_item_tv;
    @ViewInject(R.id.search_tv)
    public TextView search_tv;
    @ViewInject(R.id.sidrbar)
    private SideBar sidrbar;
    @ViewInject(R.id.title2_search_bar)
    public LinearLayout title2_search_bar;
    @ViewInject(R.id.title2_search_ev)
    public EditText title2_search_ev;
    @ViewInject(R.id.title_layout)
    private RelativeLayout title_layout;
    /**
     * Hot ports in reply order; btnListener reads it by tag index, so it must keep the order the
     * tags were built from.
     */
    private ArrayList<Map<String, String>> arrayList;
    private ArrayList<Map<String, String>> array_Listes;
    /**
     * The ports shown in the list, each User holding the port name, the port id in header, and a
     * sort letter; the adapter and the item click both index it by list position.
     */
    private ArrayList<User> list_gangkou;

    private LanguageSettingUtil languageSetting;
    private String language_type = "english";
    private SharedPreferences.Editor edit;
    private SharedPreferences sharedPreferences;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_choose_shippingport;
    }

    @Override
    protected void initialized() {
        // Preference file holding key "language" as "cn" or "ue"; onClick reads it with "cn" as
        // the default.
        this.sharedPreferences = getSharedPreferences("test", Context.MODE_APPEND);
        this.edit = this.sharedPreferences.edit();
        this.index = new Index();
        this.arrayList = new ArrayList<>();
        this.array_Listes = new ArrayList<>();
        this.list_gangkou = new ArrayList<>();
        this.myAdapter = new MyAdapter();
        this.pinyinComparator = new PinyinComparator();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        // Only "cn" and "ue" send a request; any other language shows the progress content but
        // asks for nothing here.
        if (Config.getLanguage(this).equals("cn")) {
            this.index.havenList("cn", this);
        } else if ("ue".equals(Config.getLanguage(this))) {
            this.index.havenList("ue", this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must start this screen with an extras bundle holding "index": "1" shows
        // title_layout, "2" shows the second title bar with a white heading, and any other value
        // leaves both bars as the layout set them.
        String index = getIntent().getExtras().getString("index");
        if ("1".equals(index)) {
            this.title_layout.setVisibility(View.VISIBLE);
            this.aty_title2_layout.setVisibility(View.GONE);
        } else if ("2".equals(index)) {
            this.title_layout.setVisibility(View.GONE);
            this.aty_title2_layout.setVisibility(View.VISIBLE);
            this.aty_title2_tv_center.setText(R.string.SelectDeliveryPort);
            this.aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
        }
        this.sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The SideBar letter's char code is the section; -1 means no port has that letter,
                // so the list stays where it is.
                int position = myAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    country_lvcountry.setSelection(position);
                }
            }
        });
        this.country_lvcountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Positions match list_gangkou because the adapter draws from that same list;
                // port_id comes from header, which holds the haven_id.
                intent.putExtra("port_name", list_gangkou.get(position).getName());
                intent.putExtra("port_id", list_gangkou.get(position).getHeader());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        DemoApplication app = (DemoApplication) getApplication();
        this.languageSetting = app.getLanguageSetting();
        this.obs = app.getSwitchLangObs();
        // Registers on the application's observable; onDestroy removes it again.
        this.obser = new SwitchLanguageObserver(this.obs);
        this.obser.setOnObserverChange(new SwitchLanguageObserver.ObserverChange() {
            @Override
            public void observerChange() {
                choose_shippingport_tv_center.setText(R.string.SelectDeliveryPort);
                choose_ship_tv_remen.setText(R.string.Hot_delivery_port);
                choose_ship_tv_all.setText(R.string.All_Delivery_Port);
                change_language.setText(R.string.language);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observable lives as long as the application: a closed picker leaves it.
        this.obs.deleteObserver(this.obser);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        // The reply's "data" field is itself parsed as a key/value map holding the two port lists.
        Map<String, String> map_data = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(jsonStr).get("data"));
        // Each part is replaced only when its key holds a list, otherwise the tags or list shown
        // before stay.
        if (SeaManTools.IsList(map_data, "hot_haven")) {
            this.arrayList = JSONUtils.parseKeyAndValueToMapList(map_data.get("hot_haven"));
            switchSearchKey(this.choose_ship_linlay, this.arrayList);
        }
        if (SeaManTools.IsList(map_data, "haven_list")) {
            this.array_Listes = JSONUtils.parseKeyAndValueToMapList(map_data.get("haven_list"));
            // Cleared so a reload after a language switch replaces the ports instead of adding to
            // them.
            if (!this.list_gangkou.isEmpty()) {
                this.list_gangkou.clear();
            }
            for (int i = 0; i < this.array_Listes.size(); i++) {
                User user = new User();
                user.setName(this.array_Listes.get(i).get("haven_name"));
                user.setHeader(this.array_Listes.get(i).get("haven_id"));
                this.list_gangkou.add(user);
            }
            // Sort letters are set before sorting and before the adapter reads them in getView and
            // getPositionForSection.
            filledDatas();
            Collections.sort(this.list_gangkou, this.pinyinComparator);
            this.country_lvcountry.setAdapter(this.myAdapter);
        }
    }

    @Override
    @OnClick({R.id.message_relayout_2, R.id.change_language})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_relayout_2:
                new MyWindows(this).showWindow(v);
                return;
            case R.id.change_language:
                // With nothing saved the default "cn" applies, so the first press switches to
                // English. The stored and requested codes are "cn"/"ue" while saveLanguage gets
                // "zh"/"en".
                String language = this.sharedPreferences.getString("language", "cn");
                if ("cn".equals(language)) {
                    showProgressDialog();
                    this.index.havenList("ue", this);
                    this.languageSetting.saveLanguage("en");
                    LanguageSettingUtil.get().refreshLanguage();
                    this.obs.notifyObservers();
                    this.edit.putString("language", "ue");
                } else {
                    showProgressDialog();
                    this.index.havenList("cn", this);
                    this.languageSetting.saveLanguage("zh");
                    LanguageSettingUtil.get().refreshLanguage();
                    this.obs.notifyObservers();
                    this.edit.putString("language", "cn");
                }
                // Commits synchronously in both branches, so the next press reads the new value.
                this.edit.commit();
                return;
            default:
                return;
        }
    }

    /**
     * Clears the layout first so a reload does not duplicate tags, then inflates one purpose
     * layout per hot port and gives each text view a listener that keeps its index.
     */
    private void switchSearchKey(LineBreakLayout lay, ArrayList<Map<String, String>> list) {
        lay.removeAllViews();
        LayoutInflater listcontainer = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < this.arrayList.size(); i++) {
            LinearLayout linearLayout = (LinearLayout) listcontainer.inflate(R.layout.purpose, null);
            TextView textView = (TextView) linearLayout.findViewById(R.id.purpose_tv_style);
            textView.setOnClickListener(new btnListener(textView, i));
            textView.setText(list.get(i).get("haven_name"));
            lay.addView(linearLayout);
        }
    }

    /**
     * Returns the tapped tag's text as port_name and the haven_id at the same index of arrayList
     * as port_id.
     */
    class btnListener implements View.OnClickListener {
        private TextView btn;
        private int i;

        private btnListener(TextView btn, int i) {
            this.btn = btn;
            this.i = i;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("port_name", this.btn.getText().toString());
            intent.putExtra("port_id", arrayList.get(this.i).get("haven_id"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Gives each port a one-character sort letter: the upper-cased first letter of the pinyin of
     * the name's first character, except that 厦门港 is set to "X" directly. Any result outside a to
     * z, such as a target starting with a digit, becomes "#".
     */
    private void filledDatas() {
        for (int i = 0; i < this.list_gangkou.size(); i++) {
            if (this.list_gangkou.get(i).getName().equals("厦门港")) {
                this.list_gangkou.get(i).setSortLetters("X");
            } else {
                // Converts only the name's first character and takes the first character of the
                // first token's target.
                this.list_gangkou.get(i).setSortLetters(HanziToPinyin.getInstance().get(this.list_gangkou.get(i).getName().substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
            }
            char header = this.list_gangkou.get(i).getSortLetters().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                this.list_gangkou.get(i).setSortLetters("#");
            }
        }
    }

    /**
     * Reads list_gangkou live, so changes show after the list view redraws; sections are char
     * codes of sort letters, for example "B" is 66.
     */
    private class MyAdapter extends BaseAdapter implements SectionIndexer {

        public int getCount() {
            return list_gangkou.size();
        }

        public User getItem(int position) {
            return list_gangkou.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            User mContent = list_gangkou.get(position);
            ViewHolder viewHolder;
            // Inflates and injects a holder only for a new row; recycled rows reuse the holder
            // cached in their tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(ChooseShippingportAty.this).inflate(R.layout.item_addressbook, null);
                viewHolder = new ViewHolder();
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The letter header shows only on the first row of its letter: for rows B, B, C, row 1
            // has section 'B' whose first position is 0, so its header is hidden. If equal letters
            // are not next to each other, only the first one gets a header.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                viewHolder.catalog.setVisibility(View.VISIBLE);
                viewHolder.catalog.setText(mContent.getSortLetters());
            } else {
                viewHolder.catalog.setVisibility(View.GONE);
            }
            viewHolder.item_addressbook_tv_name.setText(list_gangkou.get(position).getName());
            return convertView;
        }

        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                // Upper-casing matches SideBar letters against sort letters; filledDatas already
                // stores them upper-case or as "#".
                if (list_gangkou.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            return list_gangkou.get(position).getSortLetters().charAt(0);
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        private String getAlpha(String str) {
            String sortStr = str.trim().substring(0, 1).toUpperCase();
            if (sortStr.matches("[A-Z]")) {
                return sortStr;
            }
            return "#";
        }

        /**
         * Row views injected from item_addressbook by ViewUtils.inject: the letter header and the
         * port name.
         */
        private class ViewHolder {
            @ViewInject(R.id.catalog)
            public TextView catalog;
            @ViewInject(R.id.item_addressbook_tv_name)
            public TextView item_addressbook_tv_name;
        }
    }
}
