/*
 * Lists the user's confessions as tall colored cards. getData turns each ConfessionBean from
 * UserConfessionController into a map of content, names and date, and a SimpleAdapter subclass
 * binds those keys to three text views. Before binding, the subclass sizes each card to about half
 * the screen height and paints it a random color from a fixed palette, so a card's color changes
 * whenever its row is bound again.
 */
package cn.telrinex.confessionswall.activity;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.bean.ConfessionBean;
import cn.telrinex.confessionswall.controller.UserConfessionController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ListGBQActivity extends ListActivity {
    /**
     * Background palette; #7d73c9 appears twice, so it is drawn twice as often as any other entry.
     */
    private static final String[] COLORS = {"#ca8ccd", "#323337", "#65b3bf", "#3794d7", "#4a72b7", "#7d73c9", "#4fbb81", "#7d73c9", "#e5aa4c", "#ec6841", "#d63b3f", "#eaa989", "#e2a54a", "#e1a449", "#9dbd52", "#dabd93", "#828cbf", "#da9d71", "#92bade", "#24a5ba", "#25a8bc", "#ce8f5c", "#a69687", "#c45f49"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MySimpleAdapter adapter = new MySimpleAdapter(this, getData(), R.layout.list_my_gbq, new String[]{"content", "name", "time"}, new int[]{R.id.tv_word, R.id.tv_name, R.id.tv_time});
        // Rows are separated by a 1 px white line.
        getListView().setDivider(new ColorDrawable(Color.parseColor("#FFFFFF")));
        getListView().setDividerHeight(1);
        setListAdapter(adapter);
    }

    private List<Map<String, Object>> getData() {
        UserConfessionController userConfessionControl = UserConfessionController.initUserConfessionControl(this);
        List<ConfessionBean> listConfession = userConfessionControl.getUserConfession();
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        // One map per confession, in the order the controller returns them; an empty list gives an
        // empty screen.
        for (ConfessionBean confession : listConfession) {
            map = new HashMap<>();
            map.put("content", confession.getConfessionContent());
            // Shows the publisher and the receiver joined by a heart; a null name shows as "null".
            map.put("name", confession.getPublishUserName() + "♡" + confession.getReceiveUserName());
            map.put("time", confession.getConfessionDate());
            list.add(map);
        }
        return list;
    }

    class MySimpleAdapter extends SimpleAdapter {
        /**
         * Display height in pixels, read once when the adapter is built.
         */
        private float screenHeight;
        private LayoutInflater mInflater;

        public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            this.mInflater = LayoutInflater.from(ListGBQActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The row is inflated here only when there is no recycled one, so the layout
                // lookups below have a view to work on; super.getView then binds the data into
                // this same view.
                convertView = this.mInflater.inflate(R.layout.list_my_gbq, null);
            }
            RelativeLayout rlLayout = (RelativeLayout) convertView.findViewById(R.id.linearLayout1);
            LinearLayout llLayout2 = (LinearLayout) convertView.findViewById(R.id.linearLayout2);
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rlLayout.getLayoutParams();
            // Card height is half the screen minus 30 px; for example, a screen 1920 px high gives
            // 930 px.
            rp.height = (((int) this.screenHeight) / 2) - 30;
            rlLayout.setGravity(Gravity.CENTER);
            rlLayout.setLayoutParams(rp);
            // The same params object is given to both layouts, so both get the same height.
            llLayout2.setLayoutParams(rp);
            llLayout2.setGravity(Gravity.BOTTOM);
            RelativeLayout rlListItem = (RelativeLayout) convertView.findViewById(R.id.rl_list_item);
            // A new random color is picked on every bind, not per position, so a row scrolled away
            // and back can return in another color.
            rlListItem.setBackgroundColor(ListGBQActivity.this.getColor());
            return super.getView(position, convertView, parent);
        }
    }

    private int getColor() {
        // The index is uniform over 0 to length - 1, so every palette slot can be picked.
        int position = new Random().nextInt(COLORS.length);
        return Color.parseColor(COLORS[position]);
    }
}
