/*
 * Shows a settings menu of four entries, each an icon with a label, in a WearableListView.
 * onCreate fills two parallel lists and hands them to the adapter in the same order. List
 * positions 0 to 3 match the click switch, which opens the matching settings activity and then
 * closes this menu. A scroll listener moves the header up with the list.
 */
package com.jallevo.watchfacepix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyWearableListActivity extends Activity {

    /**
     * Static, but onCreate replaces both lists on each launch, so entries never pile up from an
     * earlier instance.
     */
    private static ArrayList<Integer> mIcons;
    private static ArrayList<String> mDescs;
    private TextView mHeader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywearablelistactivity_main);
        // Add entries to both lists in step: index i of mIcons pairs with index i of mDescs, and
        // that index is the position the click switch tests.
        mIcons = new ArrayList<>();
        mDescs = new ArrayList<>();
        mIcons.add(R.drawable.option_fonts);
        mDescs.add("Fonts");

        mIcons.add(R.drawable.option_colors);
        mDescs.add("Colors");

        mIcons.add(R.drawable.option_sizes);
        mDescs.add("Sizes");

        mIcons.add(R.drawable.option_positions);
        mDescs.add("Positions");

        mHeader = findViewById(R.id.header);
        WearableListView watchview = findViewById(R.id.wearable_List);
        watchview.setAdapter(new MyWearableListAdapter(this, mIcons, mDescs));
        watchview.setClickListener(mClickListener);
        watchview.addOnScrollListener(mOnScrollListener);

    }

    private WearableListView.ClickListener mClickListener = new WearableListView.ClickListener() {

        @Override
        public void onClick(WearableListView.ViewHolder v) {


            // Positions follow the order of entries added in onCreate; a position outside 0 to 3
            // starts nothing.
            switch (v.getPosition()) {

                case 0:


                    Intent changeFonts = new Intent(MyWearableListActivity.this, MyWearableFontsActivity.class);
                    changeFonts.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(changeFonts);

                    break;
                case 1:

                    Intent changeTextColor = new Intent(MyWearableListActivity.this, MyWearableColorsActivity.class);
                    changeTextColor.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(changeTextColor);

                    break;
                case 2:

                    Intent changeSizes = new Intent(MyWearableListActivity.this, MyWearableSizesActivity.class);
                    changeSizes.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(changeSizes);

                    break;
                case 3:

                    Intent changePositions = new Intent(MyWearableListActivity.this, MyWearablePositionsActivity.class);
                    changePositions.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(changePositions);

                    break;

            }
            // Runs after every tap, so the menu closes whether or not an activity was started.
            finish();
        }

        // Taps in the empty area above the first item are ignored.
        @Override
        public void onTopEmptyRegionClick() {

        }

    };

    private WearableListView.OnScrollListener mOnScrollListener = new WearableListView.OnScrollListener() {

        // Scrolls the header out of view together with the list
        @Override
        public void onAbsoluteScrollChange(int scroll) {
            // For a scroll of 40 pixels the header sits at y = -40; at zero or below, setY is not
            // called and the header keeps its last position.
            if (scroll > 0)
                mHeader.setY(-scroll);
        }

        @Override
        public void onCentralPositionChanged(int centralPosition) {
        }

        @Override
        public void onScroll(int scroll) {
        }

        @Override
        public void onScrollStateChanged(int scrollState) {
        }
    };

}
