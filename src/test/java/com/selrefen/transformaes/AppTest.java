/*
 * Robolectric tests that check the built app's manifest and resources: the launcher entry, the
 * push permission, resource ID naming, one notification layout and parsing of styled attributes.
 * Each test reads from the shared application context and compares against the generated R and
 * Manifest constants. A change to the manifest or to a merged resource therefore shows up as a
 * failure. The tests share no mutable state and need no particular order.
 */
package com.selrefen.transformaes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.unity3d.player.UnityPlayerActivity;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The runner loads the merged manifest and resources, so the PackageManager and Resources calls
 * below return the app's declared values.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * One application context, only read by every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherStartsPlayerActivity() {
        // Gives null when no activity declares a launcher filter, so the next line would then fail
        // with a NullPointerException rather than an assertion.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.selrefen.transformaes");
        assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives the activity through creation to resume, so the theme and title read next
        // come from its manifest entry.
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();
        assertEquals(R.style.UnityThemeSelector, activity.getThemeResId());
        assertEquals(context.getString(R.string.app_name), activity.getTitle().toString());
    }

    @Test
    public void pushPermissionIsDeclaredAndRequested() throws Exception {
        PackageManager pm = context.getPackageManager();
        // Throws NameNotFoundException when the permission is not defined, hence the throws
        // clause.
        PermissionInfo info = pm.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.getProtection());
        PackageInfo pkg = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(pkg.requestedPermissions).contains(Manifest.permission.C2D_MESSAGE));
    }

    @Test
    public void everyIdNamesItsResource() throws Exception {
        Resources res = context.getResources();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // Styleable fields are int arrays and attribute indexes rather than resource IDs, so
            // getInt would throw on the arrays.
            if (type == R.styleable.class) continue;
            for (Field field : type.getFields()) {
                // Fields are static, so no instance is needed.
                int id = field.getInt(null);
                String name = res.getResourcePackageName(id) + ":" + res.getResourceTypeName(id) + "/"
                        + res.getResourceEntryName(id).replace('.', '_');
                assertEquals("com.selrefen.transformaes:" + type.getSimpleName() + "/" + field.getName(), name);
            }
        }
        assertEquals("transformaes", context.getString(R.string.app_name));
    }

    @Test
    public void notificationLayoutHoldsItsViews() {
        // With a null parent the returned root is the layout's top view, which is why its own ID
        // is checked.
        View root = LayoutInflater.from(context).inflate(R.layout.onesignal_bgimage_notif_layout, null);
        assertEquals(R.id.os_bgimage_notif_bgimage_align_layout, root.getId());
        assertTrue(root.findViewById(R.id.os_bgimage_notif_bgimage) instanceof ImageView);
        assertTrue(root.findViewById(R.id.os_bgimage_notif_bgimage_right_aligned) instanceof ImageView);
        assertTrue(root.findViewById(R.id.os_bgimage_notif_title) instanceof TextView);
        assertTrue(root.findViewById(R.id.os_bgimage_notif_body) instanceof TextView);
    }

    @Test
    public void styledAttributesReadThroughStyleables() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonSize, "wide")
                .addAttribute(R.attr.colorScheme, "light")
                .addAttribute(R.attr.imageAspectRatioAdjust, "adjust_height")
                .addAttribute(R.attr.adUnitId, "unit")
                .build();
        // One attribute set serves all three styleables; each reads only its own attributes, and
        // -1 marks a missing one. Enum names resolve to their declared integers: the asserts
        // expect "wide" and "light" to give 1.
        TypedArray signIn = context.obtainStyledAttributes(attrs, R.styleable.SignInButton);
        assertEquals(1, signIn.getInt(R.styleable.SignInButton_buttonSize, -1));
        assertEquals(1, signIn.getInt(R.styleable.SignInButton_colorScheme, -1));
        TypedArray image = context.obtainStyledAttributes(attrs, R.styleable.LoadingImageView);
        assertEquals(2, image.getInt(R.styleable.LoadingImageView_imageAspectRatioAdjust, -1));
        TypedArray ads = context.obtainStyledAttributes(attrs, R.styleable.AdsAttrs);
        assertEquals("unit", ads.getString(R.styleable.AdsAttrs_adUnitId));
    }
}
