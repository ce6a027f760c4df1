/*
 * Checks a comment's pictures on the product detail and in the full comment list, and that tapping
 * one opens the viewer holding all of that comment's pictures. scrollToPictures is shared by both
 * screens: each caller passes its own scroll step, and the helper repeats it until the picture row
 * appears. A second test fills the media store with no images, rebuilds the picture selector as a
 * screen turn would, and checks which screen its adapter's inflater now belongs to.
 */
package com.welnelin.android.haoshiqi.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.comment.CommentListActivity;
import com.welnelin.android.haoshiqi.comment.ImageBrowerIndicatorActivity;
import com.welnelin.android.haoshiqi.comment.PictureSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;

/** A comment's pictures (CommentPictureHolder): on the detail, in the full comment list, and opened in the viewer. */
public class CommentPictureTest extends AppTestBase {

    @Test
    public void commentPicturesShowAndOpenTheViewer() throws Exception {
        Activity detail = UserSteps.openProduct(1004);
        RecyclerView sections = (RecyclerView) AppDriver.view(detail, "recycler_view");
        // The detail scrolls 200 pixels per step until the comment with two pictures shows.
        assertEquals(2, scrollToPictures(detail, () -> sections.scrollBy(0, 200)).getChildCount());

        UserSteps.tapId(detail, "btn_more"); // 查看全部, now scrolled up under the header
        Activity comments = UserSteps.await(detail, CommentListActivity.class, 10);
        assertTrue(UserSteps.shows(comments, "坚果控", 10));
        ListView list = (ListView) AppDriver.view(comments, "lv_comment");
        RecyclerView pictures = scrollToPictures(comments, () -> list.scrollListBy(200));
        assertEquals(2, pictures.getChildCount());
        // The second of the two pictures is tapped, yet the viewer must page through both, so its
        // pager counts 2.
        pictures.getChildAt(1).performClick();
        Activity viewer = UserSteps.await(comments, ImageBrowerIndicatorActivity.class, 10);
        assertTrue("got " + viewer, viewer instanceof ImageBrowerIndicatorActivity);
        assertEquals(2, ((ViewPager) AppDriver.view(viewer, "viewPager")).getAdapter().getCount());
    }

    /** The photo grid picked for a comment, turned: its kept adapter inflates with the new screen, not the old one. */
    @Test
    public void photoGridTurnedInflatesWithTheNewScreen() throws Exception {
        // An empty cursor stands in for the device's images, so the selector sets up with no
        // photos to list.
        shadowOf(context.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            @Override
            public int getCount() {
                return 0;
            }
        });
        ActivityController<PictureSelectorActivity> screen = Robolectric.buildActivity(PictureSelectorActivity.class).setup();
        // recreate() replaces the activity, so screen.get() now returns the new instance; the
        // same-instance check fails if the adapter still inflates with the destroyed one.
        screen.recreate();
        PictureSelectorActivity turned = screen.get();
        assertSame(turned, turned.photoGirdViewModel.getPhotoGridAdapter().mInflater.getContext());
    }

    /** Scrolls down, as the user does, until a comment's pictures show; gives them. */
    private static RecyclerView scrollToPictures(Activity screen, Runnable scroll) throws Exception {
        // At most 20 scroll steps, each followed by a short wait; the loop stops as soon as the
        // picture row exists.
        for (int i = 0; i < 20 && AppDriver.view(screen, "rv_comment_picture") == null; i++) {
            scroll.run();
            AppDriver.until(1, () -> AppDriver.view(screen, "rv_comment_picture") != null);
        }
        // On failure, the screen's texts are shown to tell how far the scrolling got.
        assertNotNull("no pictures on " + AppDriver.texts(screen), AppDriver.view(screen, "rv_comment_picture"));
        return (RecyclerView) AppDriver.view(screen, "rv_comment_picture");
    }
}
