/*
 * Drives each tab of the QR style page on EditActivity and checks both the option fields in
 * QRCodeConfig and the bitmap the page renders. tab opens a fresh style page for MSG, selects a
 * tab, stores the current rendering in last and returns the child fragment of the requested type,
 * setting view to its root. After each setting change, changed renders the code again, asserts
 * that the result differs from last and still decodes to MSG, then replaces last. Each step is
 * therefore compared only with the one before it and must actually alter the picture. pickColor,
 * pickFromAlbum and picture feed colours and images into the page the way a user would, through
 * the colour dialog and the album picker.
 */
package com.selnotec.qrcode.fragment.style;

import static com.selnotec.qrcode.AppTestSupport.idle;
import static com.selnotec.qrcode.activity.EditActivityTest.openStylePage;
import static com.selnotec.qrcode.activity.EditActivityTest.stylePage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cjs.easyphotos.ui.EasyPhotosActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.selnotec.qrcode.R;
import com.selnotec.qrcode.activity.EditActivity;
import com.selnotec.qrcode.views.QrcodeView;
import com.selnotec.qrcode.widget.zxing.QRCodeConfig;
import com.selnotec.qrcode.widget.zxing.QRCodeDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class QrcodeStyleFragmentTest {

    /**
     * Every rendering must decode back to this exact string, non-ASCII part included.
     */
    private static final String MSG = "样式页 content";

    private EditActivity activity;
    private View view;
    /**
     * Rendering from the previous step; tab sets it and changed advances it.
     */
    private Bitmap last;

    /** Opens the colour dialog from a row, taps a preset (or, for -1, drags pure blue on the custom tab) and saves. */
    public static void pickColor(View root, int row, int preset) {
        root.findViewById(row).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // preset is an adapter position in the dialog's preset colour list; any negative value
        // takes the custom branch.
        if (preset >= 0) {
            click(dialog.findViewById(R.id.recycler_dialog_color_picker), preset, R.id.view_item_dialog_color_picker);
        } else {
            dialog.findViewById(R.id.tv_dialog_color_picker_custom).performClick();
            idle();
            View picker = dialog.findViewById(R.id.selector_dialog_color_picker);
            // pad is 8 dp converted to pixels, for example 8 at density 1 or 16 at density 2; the
            // touches are placed relative to this inset.
            float pad = 8 * picker.getResources().getDisplayMetrics().density;
            float w = picker.getWidth();
            // The first touch lands one pixel inside the right-hand inset, two thirds of the way
            // down the inset height; the next press and drag run along the top edge from left to
            // right. The test expects the label to read pure blue, #0000FF, afterwards.
            touch(picker, MotionEvent.ACTION_DOWN, w - pad - 1, pad + (picker.getHeight() - 2 * pad) * 2 / 3);
            touch(picker, MotionEvent.ACTION_DOWN, 0, 0);
            touch(picker, MotionEvent.ACTION_MOVE, w, 0);
            assertEquals("#0000FF", ((TextView) dialog.findViewById(R.id.tv_dialog_color_picker)).getText().toString());
        }
        dialog.findViewById(R.id.img_dialog_color_picker_save).performClick();
        idle();
        // Saving must close the dialog.
        assertFalse(dialog.isShowing());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // No ACTION_UP is ever dispatched; the picker is expected to react to the down and move
        // events alone.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void click(RecyclerView list, int position, int childId) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so callers
        // scroll far positions into view first, as the text-size list does.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(childId).performClick();
        idle();
    }

    private <T extends Fragment> T tab(int index, Class<T> type) {
        // Every call opens a new style page, so the settings under test start from their defaults.
        activity = openStylePage(MSG);
        ((TabLayout) activity.findViewById(R.id.tab_qrcode_style)).getTabAt(index).view.performClick();
        idle();
        // Baseline for the first changed call in the test.
        last = stylePage(activity).createBitmap();
        // The tabs are child fragments of the style page; the first fragment of the requested type
        // is used, and if none exists the test fails.
        for (Fragment f : stylePage(activity).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                view = f.getView();
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The code drawn now differs from the previous one and still decodes to the content. */
    private Bitmap changed() {
        Bitmap now = stylePage(activity).createBitmap();
        // sameAs compares pixels, so a setting that leaves the rendering unchanged fails here.
        assertFalse(now.sameAs(last));
        assertEquals(MSG, QRCodeDecoder.decode(now));
        last = now;
        return now;
    }

    private void check(int id) {
        view.findViewById(id).performClick();
        idle();
    }

    /**
     * Always writes picture.png, overwriting any earlier file, filled with one solid colour so a
     * pixel probe can recognise it.
     */
    private static File picture(int color, int w, int h) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the album picker that the page started, taps the picture and hands the result back. */
    private void pickFromAlbum(File picture) {
        // The page must already have started the picker for a result; this helper runs the picker
        // and returns its result by hand.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, request.intent).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // The picker's thumbnail carries the file path as content description, which is how the
        // picture is found.
        picker.getWindow().getDecorView().findViewsWithText(found, picture.getPath(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void previewDrawsTheContentAndLongPressDecodesIt() {
        EditActivity a = openStylePage(MSG);
        QrcodeView preview = a.findViewById(R.id.preview_qrcode_style);
        Bitmap shot = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(shot));
        // Draws the on-screen preview at its laid-out size, separately from createBitmap, and
        // decodes it.
        assertEquals(MSG, QRCodeDecoder.decode(shot));
        assertTrue(preview.performLongClick());
        // A long press shows the decoded content as a toast.
        assertEquals(MSG, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void colourTabSetsColoursGradientAndBackgroundImage() throws Exception {
        File picture = picture(0xFFFFE0C0, 60, 40);
        QRCodeConfig config = tab(0, QrColorFragment.class).config;
        QRCodeConfig.QRCodeOption c = config.mQRCodeOption;
        // Preset arguments are positions in the dialog's preset list; the expected ARGB values are
        // the colours the test assumes sit at those positions.
        pickColor(view, R.id.ll_qr_color_background, 16);
        // (1,1) lies in the margin, which takes the background colour.
        assertEquals(0xFFD9D6C3, changed().getPixel(1, 1));
        pickColor(view, R.id.ll_qr_color_foreground, 14);
        assertEquals(0xFF1E953F, c.qrColor);
        changed();
        pickColor(view, R.id.ll_qr_color_outer, 13);
        // (24,24) is two pixels inside the default 22-pixel margin, where the outer ring of the
        // top-left finder pattern begins.
        assertEquals(0xFFAA373E, changed().getPixel(24, 24));
        pickColor(view, R.id.ll_qr_color_inner, 19);
        assertEquals(0xFF8F4B38, config.mDetectOption.detectInnerColor);
        // Kept to prove that removing the gradient restores exactly this rendering.
        Bitmap plain = changed();

        // Choosing a gradient colour also switches the style from none to 1, the oval radio.
        pickColor(view, R.id.ll_qr_color_gredient, 11);
        assertEquals(1, c.gradientStyle);
        assertEquals(0xFFEF4136, c.gradientColor);
        assertTrue(((RadioButton) view.findViewById(R.id.rb_fragment_qrcode_gradient_oval)).isChecked());
        changed();
        // These radios map in order to styles 2, 3, 4 and 5, which the loop checks as i + 2.
        int[] radios = {R.id.rb_fragment_qrcode_gradient_horizontal, R.id.rb_fragment_qrcode_gradient_vertical,
                R.id.rb_fragment_qrcode_gradient_negetive, R.id.rb_fragment_qrcode_gradient_positive};
        for (int i = 0; i < radios.length; i++) {
            check(radios[i]);
            assertEquals(i + 2, c.gradientStyle);
            changed();
        }
        // Choosing no gradient resets the style to 0 and the colour to black, and the rendering
        // goes back to the plain one.
        check(R.id.rb_fragment_qrcode_gradient_null);
        assertEquals(0, c.gradientStyle);
        assertEquals(Color.BLACK, c.gradientColor);
        assertTrue(changed().sameAs(plain));

        check(R.id.ll_qr_color_image);
        pickFromAlbum(picture);
        assertNotNull(c.bgBitmap);
        // With a background image, the margin pixel (1,1) shows the picture colour 0xFFFFE0C0
        // instead of the preset.
        assertEquals(0xFFFFE0C0, changed().getPixel(1, 1));
    }

    @Test
    public void styleTabSetsModulesDotImageAndFinderShapes() {
        QRCodeConfig config = tab(1, QrStyleFragment.class).config;
        int[] radios = {R.id.rb_fragment_qrcode_oval, R.id.rb_fragment_qrcode_liquid, R.id.rb_fragment_qrcode_rect};
        // Paired by index with radios: oval gives 1, liquid 2, rect 0.
        int[] styles = {1, 2, 0};
        for (int i = 0; i < radios.length; i++) {
            check(radios[i]);
            assertEquals(styles[i], config.mQRCodeOption.qrStyle);
            changed();
        }
        // The image style only shows the dot picker; qrStyle becomes 3 and mQRBitmap is set once a
        // dot is picked, after which the list hides again.
        check(R.id.rb_fragment_qrcode_image);
        RecyclerView dots = view.findViewById(R.id.recycler_fragment_qrcode_dot_style);
        assertEquals(View.VISIBLE, dots.getVisibility());
        click(dots, 2, R.id.img_item_qrcode_dot_style);
        assertEquals(3, config.mQRCodeOption.qrStyle);
        assertNotNull(config.mQRCodeOption.mQRBitmap);
        assertEquals(View.GONE, dots.getVisibility());
        changed();

        // The finder inner and outer shape lists set detectInnerShape and detectOuterShape; here
        // each value equals the tapped position, 2 and 1.
        click(view.findViewById(R.id.recycler_fragment_qrcode_detect_inner_style), 2, R.id.img_item_qrcode_detect_style);
        assertEquals(2, config.mDetectOption.detectInnerShape);
        changed();
        click(view.findViewById(R.id.recycler_fragment_qrcode_detect_outer_style), 1, R.id.img_item_qrcode_detect_style);
        assertEquals(1, config.mDetectOption.detectOuterShape);
        changed();
    }

    @Test
    public void logoTabPicksALogoAndSetsItsStyleAndWidth() throws Exception {
        File picture = picture(0xFFFF0000, 40, 40);
        QRCodeConfig.LogoOption logo = tab(2, QrLogoFragment.class).config.mLogoOption;
        // The choose row opens the album picker for the logo.
        check(R.id.tv_fragment_qrcode_choose);
        pickFromAlbum(picture);
        assertNotNull(logo.logoBitmap);
        // Picking a logo switches the style from none to 1 and checks the original radio.
        assertEquals(1, logo.logoStyle);
        assertTrue(((RadioButton) view.findViewById(R.id.rb_fragment_qrcode_logo_original)).isChecked());
        // (175,175) is expected to fall on the red logo near the centre of the default 400-pixel
        // image.
        assertEquals(0xFFFF0000, changed().getPixel(175, 175));

        check(R.id.rb_fragment_qrcode_logo_border);
        assertEquals(2, logo.logoStyle);
        // Border style: (172,200) is expected to be white, on the border around the logo.
        assertEquals(Color.WHITE, changed().getPixel(172, 200));
        check(R.id.rb_fragment_qrcode_logo_corner);
        assertEquals(3, logo.logoStyle);
        Bitmap rounded = changed();
        assertEquals(0xFFFF0000, rounded.getPixel(200, 200));
        // Rounded corners: the centre (200,200) stays red, while the corner-side point (175,175)
        // no longer does.
        assertNotEquals(0xFFFF0000, rounded.getPixel(175, 175));
        check(R.id.rb_fragment_qrcode_logo_null);
        assertEquals(0, logo.logoStyle);
        // With no logo style the centre is no longer red.
        assertNotEquals(0xFFFF0000, changed().getPixel(200, 200));

        // The original style is restored first so the width change below is visible.
        check(R.id.rb_fragment_qrcode_logo_original);
        changed();
        ((EditText) view.findViewById(R.id.edt_fragment_qrcode_logo_size)).setText("80");
        // The width takes effect as typed, with no confirm step; with width 80 the test expects
        // (162,162), 38 pixels up and left of the centre at 200, to be red.
        assertEquals(80, logo.logoWidth);
        assertEquals(0xFFFF0000, changed().getPixel(162, 162));
    }

    @Test
    public void withoutALogoOnlyNoneCanBeChosen() {
        QRCodeConfig.LogoOption logo = tab(2, QrLogoFragment.class).config.mLogoOption;
        int[] radios = {R.id.rb_fragment_qrcode_logo_original, R.id.rb_fragment_qrcode_logo_border, R.id.rb_fragment_qrcode_logo_corner};
        for (int id : radios) {
            check(id);
            assertTrue(((RadioButton) view.findViewById(R.id.rb_fragment_qrcode_logo_null)).isChecked());
            // Without a picked logo, each style radio falls back to none and logoStyle stays 0.
            assertEquals(0, logo.logoStyle);
        }
    }

    @Test
    public void textTabSetsCaptionSizeColourStrokeAndPosition() {
        QRCodeConfig.LogoOption text = tab(3, QrTextFragment.class).config.mLogoOption;
        ((EditText) view.findViewById(R.id.edt_fragment_qrcode_logo_text)).setText("Hi");
        assertEquals("Hi", text.logoText);
        changed();

        check(R.id.tv_fragment_qrcode_text_size_value);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView sizes = popup.getContentView().findViewById(R.id.recycler_spinnner_type);
        assertEquals(21, sizes.getAdapter().getItemCount());
        // Position 20 is the last of the 21 sizes and maps to 32; it is scrolled into view before
        // clicking because its view holder does not exist until then.
        sizes.scrollToPosition(20);
        idle();
        click(sizes, 20, R.id.tv_item_qrcode_text_size);
        assertEquals(32, text.textSize);
        assertEquals("32", ((TextView) view.findViewById(R.id.tv_fragment_qrcode_text_size_value)).getText().toString());
        // Picking a size closes the popup and writes the value to the label.
        assertFalse(popup.isShowing());
        changed();

        pickColor(view, R.id.view_fragment_qrcode_text_color, 2);
        assertEquals(0xFFF05B9D, text.textColor);
        changed();

        View white = view.findViewById(R.id.tv_text_sticker_strokewhite);
        View black = view.findViewById(R.id.tv_text_sticker_strokeblack);
        // The white and black strokes act as a toggle pair: choosing black deselects white, and
        // pressing black again clears the stroke to STROKE_NO.
        check(R.id.tv_text_sticker_strokewhite);
        assertEquals(QRCodeConfig.STROKE_WHITE, text.textStroke);
        changed();
        check(R.id.tv_text_sticker_strokeblack);
        assertEquals(QRCodeConfig.STROKE_BLACK, text.textStroke);
        assertFalse(white.isSelected());
        changed();
        ((SeekBar) view.findViewById(R.id.sb_text_sticker_stroke_width)).setProgress(9);
        assertEquals(9, text.strokeWidth);
        changed();
        check(R.id.tv_text_sticker_strokeblack);
        assertEquals(QRCodeConfig.STROKE_NO, text.textStroke);
        assertFalse(black.isSelected());
        changed();

        int[] places = {R.id.tv_text_sticker_top, R.id.tv_text_sticker_bottom, R.id.tv_text_sticker_middle};
        // Paired by index with places.
        int[] positions = {QRCodeConfig.POSTION_TOP, QRCodeConfig.POSTION_BOTTOM, QRCodeConfig.POSTION_MIDDLE};
        for (int i = 0; i < places.length; i++) {
            check(places[i]);
            assertEquals(positions[i], text.postion);
            changed();
        }
    }

    @Test
    public void otherTabSetsMarginRadiusSizeAndErrorLevel() {
        QRCodeConfig.QRCodeOption option = tab(4, QrOtherFragment.class).config.mQRCodeOption;
        int[] radios = {R.id.rb_fragment_qrcode_grade_lowest, R.id.rb_fragment_qrcode_grade_low,
                R.id.rb_fragment_qrcode_grade_middle, R.id.rb_fragment_qrcode_grade_high};
        ErrorCorrectionLevel[] levels = {ErrorCorrectionLevel.L, ErrorCorrectionLevel.M, ErrorCorrectionLevel.Q, ErrorCorrectionLevel.H};
        for (int i = 0; i < radios.length; i++) {
            check(radios[i]);
            // Lowest, low, middle and high map to L, M, Q and H.
            assertEquals(levels[i], option.errorGrade);
            changed();
        }
        ((EditText) view.findViewById(R.id.edt_fragment_qrcode_padding)).setText("40");
        // With a 40-pixel margin, column 39 is the last margin column and must be white.
        assertEquals(Color.WHITE, changed().getPixel(39, 200));
        ((EditText) view.findViewById(R.id.edt_fragment_qrcode_radius)).setText("20");
        // A corner radius of 20 makes the corner pixel (0,0) fully transparent.
        assertEquals(0, Color.alpha(changed().getPixel(0, 0)));
        ((EditText) view.findViewById(R.id.edt_fragment_qrcode_imagesize)).setText("300");
        // The typed size becomes the bitmap width.
        assertEquals(300, changed().getWidth());
    }

    @Test
    public void otherTabCapsMarginAndRadiusAndKeepsTheSizeAtLeast100() {
        QRCodeConfig.QRCodeOption option = tab(4, QrOtherFragment.class).config.mQRCodeOption;
        EditText padding = view.findViewById(R.id.edt_fragment_qrcode_padding);
        EditText radius = view.findViewById(R.id.edt_fragment_qrcode_radius);
        EditText size = view.findViewById(R.id.edt_fragment_qrcode_imagesize);
        padding.setText("80");
        // Out-of-range input is clamped in the field itself: a margin of 80 becomes 50 and a
        // radius of 45 becomes 30.
        assertEquals("50", padding.getText().toString());
        assertEquals(50, option.padding);
        radius.setText("45");
        assertEquals("30", radius.getText().toString());
        assertEquals(30, option.radius);
        // A size below 100 is raised to 100 in both dimensions; the field text is not checked
        // here.
        size.setText("50");
        Bitmap small = stylePage(activity).createBitmap();
        assertEquals(100, small.getWidth());
        assertEquals(100, small.getHeight());

        // Empty fields fall back to a margin of 22, a radius of 0 and a size of 400.
        padding.setText("");
        radius.setText("");
        size.setText("");
        assertEquals(22, option.padding);
        assertEquals(0, option.radius);
        assertEquals(400, stylePage(activity).createBitmap().getWidth());
    }
}
