/*
 * Runs the recruitment screen: two RecruitmentFragment pages, built with arguments 0 and 1, in a
 * ViewPager, plus title buttons that open QuickQueryActivity and PullInfoActivity. A guide dialog
 * appears only on the first launch, tracked by a flag in the "flash" SharedPreferences file. The
 * pager, fragments and tab views go to TableViewpagerFragment, which connects the tabs to the
 * pages.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ww.luzhoutong.dialog.MainDialog2;
import com.ww.luzhoutong.fragment.RecruitmentFragment;
import com.ww.luzhoutong.view.TableViewpagerFragment;

import java.util.ArrayList;
import java.util.List;

public class RecruitmentActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView(R.layout.activity_recruitment_layout);
        setTitleText("招聘");
        SharedPreferences sp = getSharedPreferences("flash", MODE_PRIVATE);
        // The flag defaults to true, so the guide appears on the first entry. It is stored as
        // false and committed before the dialog shows, so it will not show again even if the
        // screen is left at once.
        if (sp.getBoolean("is_first_boot_RecruitmentActivity", true)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("is_first_boot_RecruitmentActivity", false);
            editor.commit();
            MainDialog2 mainDialog2 = new MainDialog2(_this);
            mainDialog2.setImageRsid(R.drawable.guide_zp);
            mainDialog2.show();
        }
        title_right.setVisibility(View.VISIBLE);
        title_right.setImageResource(R.drawable.search_1);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RecruitmentActivity.this, QuickQueryActivity.class));
            }
        });
        image_right_1.setVisibility(View.VISIBLE);
        image_right_1.setImageResource(R.drawable.add_contact);
        image_right_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RecruitmentActivity.this, PullInfoActivity.class));
            }
        });

        initView();

    }

    private void initView() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new RecruitmentFragment(0));
        fragments.add(new RecruitmentFragment(1));
        ImageView cursor = (ImageView) findViewById(R.id.imageview);
        // Index i of fragments, imageViews, imgInt, textViews and linearLayouts all belong to the
        // same tab, so adding a tab means extending every array in step.
        ImageView[] imageViews = new ImageView[]{
                (ImageView) findViewById(R.id.img1),
                (ImageView) findViewById(R.id.img2),};
        // Each inner pair holds two drawables for one tab; textInt likewise holds two text colors
        // that both tabs share.
        int[][] imgInt = new int[][]{{R.drawable.recruitment, R.drawable.zpax},
                {R.drawable.qz, R.drawable.qzax},};
        TextView[] textViews = new TextView[]{
                (TextView) findViewById(R.id.text1),
                (TextView) findViewById(R.id.text2)};
        int[] textInt = new int[]{Color.rgb(112, 112, 112),
                Color.rgb(35, 174, 220),};
        LinearLayout[] linearLayouts = new LinearLayout[]{
                (LinearLayout) findViewById(R.id.lin1),
                (LinearLayout) findViewById(R.id.lin2),};
        // The instance is not kept; its constructor does all the wiring.
        new TableViewpagerFragment(viewPager, fragments, cursor, textViews,
                textInt, imageViews, imgInt, linearLayouts, this);
    }

}
