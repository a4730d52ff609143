/*
 * Shows a four-page onboarding pager with skip, next and done buttons. Pages 0 and 1 show skip and
 * next, page 2 shows done, and swiping onto page 3 closes the intro. While the user drags from
 * page 2 toward page 3, the pager background is cleared, and the tint is restored otherwise. The
 * backgroundTinted flag ensures a colour is set only when that state flips. Skip and Back both go
 * through confirmExit, and every exit path runs finishIntro. finishIntro opens PermissionActivity
 * when notifications are disabled.
 */
package com.brimeno.network.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brimeno.network.R;
import com.brimeno.network.helper.InkPageIndicator;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class IntroActivity extends AppCompatActivity {

    public ViewPager pager;
    /**
     * Starts at 0, so the first press always shows the toast: 0 + 4000 is below the current time.
     */
    public long lastBackPressTime;
    /**
     * Starts true, so frames outside the page 2 drag set no colour until the flag has first been
     * cleared.
     */
    public boolean backgroundTinted = true;

    public static boolean isBackgroundTinted(IntroActivity introActivity) {
        return introActivity.backgroundTinted;
    }

    /**
     * Returns the value it stores, so a caller can use the call inline.
     */
    public static boolean setBackgroundTinted(IntroActivity introActivity, boolean tinted) {
        introActivity.backgroundTinted = tinted;
        return tinted;
    }

    /**
     * Skip needs two presses within 4 s, the same rule as Back; confirmExit ends the intro.
     */
    private void onSkipClicked(View view) {
        confirmExit();
    }

    private void onNextClicked(View view) {
        try {
            // ViewPager clamps an index past the last page, and next is hidden on page 2 anyway.
            if(pager != null) pager.setCurrentItem(pager.getCurrentItem()+1, true);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void onDoneClicked(View view) {
        finishIntro();
    }

    public static ViewPager getPager(IntroActivity introActivity) {
        return introActivity.pager;
    }

    public static void exitIntro(IntroActivity introActivity) {
        introActivity.finishIntro();
    }

    @Override
    public void onBackPressed() {
        // Only a second press inside the confirmExit window reaches the default Back handling.
        if(confirmExit()) super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_TRANSLUCENT_STATUS exists from KitKat, and it lets the intro draw under the status
        // bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.a7);

        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        pager = findViewById(R.id.nx);
        IntroPagerAdapter adapter =
                new IntroPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setPageTransformer(true, new DepthPageTransformer());

        Button skipButton = findViewById(R.id.qg);
        // Colour 0 is fully transparent, so only the button text shows.
        skipButton.setBackgroundColor(0);
        skipButton.setOnClickListener(this::onSkipClicked);

        ImageButton nextButton = findViewById(R.id.n8);
        nextButton.setOnClickListener(this::onNextClicked);

        Button doneButton = findViewById(R.id.fr);
        doneButton.setBackgroundColor(0);
        doneButton.setOnClickListener(this::onDoneClicked);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A positive offset at position 2 means the user is dragging from page 2 toward
                // page 3, the page that closes the intro.
                if(position == 2 && positionOffset > 0){
                    if(isBackgroundTinted(IntroActivity.this)) {
                        getPager(IntroActivity.this).setBackgroundColor(0);
                        setBackgroundTinted(IntroActivity.this, false);
                    }
                } else {
                    if(!isBackgroundTinted(IntroActivity.this)){
                        getPager(IntroActivity.this).setBackgroundColor(
                                ContextCompat.getColor(IntroActivity.this, R.color.a8));
                        setBackgroundTinted(IntroActivity.this, true);
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
                if(i == 2){
                    skipButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                } else if(i < 2) {
                    skipButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                } else if(i == 3) {
                    exitIntro(IntroActivity.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        InkPageIndicator pageIndicator = findViewById(R.id.ib);
        pageIndicator.setViewPager(pager);
        // The indicator is given three pages while the adapter has four, so the closing page has
        // no dot.
        pageIndicator.setPageCount(3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listeners keeps late scroll callbacks from reaching a destroyed activity.
        if(pager != null) pager.clearOnPageChangeListeners();
    }

    public static class DepthPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(@NonNull View page, float position) {
            int pageWidth = page.getWidth();

            View brandView = page.findViewById(R.id.cu);
            View infoView = page.findViewById(R.id.eg);
            View inkView = page.findViewById(R.id.ec);
            View bgView = page.findViewById(R.id.id);

            if (position <= 1) {
                double translationX = -position * pageWidth;

                if (translationX <= pageWidth) {
                    page.setTranslationX((float) translationX);
                }
            }

            if (position <= -1 || position >= 1) {
                // Do nothing

            } else if (position == 0){
                // Do nothing

            } else {
                if(brandView != null) {
                    brandView.setAlpha(1f - Math.abs(position));
                }

                if(infoView != null) {
                    infoView.setTranslationX(pageWidth * position);
                    infoView.setAlpha(1f - Math.abs(position));
                }

                if(inkView != null) {
                    inkView.setTranslationX((float)((pageWidth / 1.2) * position));
                    inkView.setAlpha(1f - Math.abs(position));
                }

                if(bgView != null) {
                    bgView.setAlpha(1f - Math.abs(position));
                }
            }
        }
    }

    public static class IntroPagerAdapter extends FragmentStatePagerAdapter {
        public IntroPagerAdapter(FragmentManager fm) {
            // With this behaviour, only the visible fragment is resumed and off-screen fragments
            // stop at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            // Four pages, while the indicator shows three, because the fourth page exists only to
            // be swiped onto and close the intro.
            return 4;
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {

            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = IntroSlideFragment.newInstance(R.layout.bl);
                    break;
                case 1:
                    fragment = IntroSlideFragment.newInstance(R.layout.bo);
                    break;
                case 2:
                    fragment = IntroSlideFragment.newInstance(R.layout.bm);
                    break;
                case 3:
                    fragment = IntroSlideFragment.newInstance(R.layout.bn);
                    break;
                default:
                    // Since getCount is 4, positions past 3 are never requested.
                    fragment = IntroSlideFragment.newInstance(R.layout.bn);
            }

            return fragment;
        }
    }

    /**
     * finish only schedules the close, so the permission activity still starts.
     * overridePendingTransition applies to the transition that follows. Notification permission is
     * checked on each call.
     */
    public final void finishIntro() {
        finish();
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            Intent requestPermissionIntent = new Intent(this, PermissionActivity.class);
            requestPermissionIntent.putExtra("type", "notification_display");
            startActivity(requestPermissionIntent);
        }

        overridePendingTransition(R.anim.a2, R.anim.a4);
    }

    /**
     * For example, a first press at time 10000 fails, since 0 + 4000 is below 10000, shows the
     * toast and stores 10000. A press at 12500 passes, because 14000 > 12500, and ends the intro.
     * A press at 15000 instead fails again and restarts the window.
     */
    public final boolean confirmExit() {
        if (lastBackPressTime + 4000 > System.currentTimeMillis()) {
            finishIntro();
            return true;
        }
        Toast.makeText(getApplicationContext(), R.string.jq, Toast.LENGTH_SHORT).show();
        lastBackPressTime = System.currentTimeMillis();
        return false;
    }
}
