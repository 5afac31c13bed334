package com.mivorio.dev691939.app752136;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the gallery screens: sets the content view, the action bar and Up navigation.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // Subclasses look up their views right after this returns.
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    /**
     * Up opens the first parent class that loads, reusing it when it is already in the task.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            for (String className : getParentClassNamesArray()) {
                try {
                    Intent parent = new Intent(this, Class.forName(className));
                    parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(parent);
                    finish();
                    return true;
                } catch (ClassNotFoundException e) {
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * No screen here has a header image; detail screens map this to the pinned variant.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract void setContentView();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isDetailActivity();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    /**
     * Tells whether the screen's theme belongs to a family, by a word in the theme's name.
     */
    public static class ParentChecker {
        public boolean isParentReachable(Activity activity, String theme) {
            String themeName = activity.getResources().getResourceEntryName(ThemeResolver.resolveThemeId(activity));
            return themeName.toLowerCase(Locale.ROOT).contains(theme.toLowerCase(Locale.ROOT));
        }
    }
}
