/*
 * Checks the board's media: the playlist read from Download, images taking turns with a video, the
 * background from Pictures, and the storage request on first run. The test images are tiny PNGs
 * told apart by width, so width() identifies which file a view shows. width() returns -1 for any
 * drawable that is not a bitmap. Robolectric plays no video, so the end of a video is signalled by
 * calling the VideoView shadow's completion listener.
 */
package com.sylavio.namuya;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class MediaTest extends BoardTestBase {

    static void image(String path, int width) throws Exception {
        // The content is PNG whatever the extension, so only the name decides whether the board
        // lists the file.
        ImageIO.write(new BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB), "png", new File(STORAGE, path));
    }

    static int width(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    @Test
    public void downloadImagesTakeTurnsAndAVideoPlaysToItsEnd() throws Exception {
        image("Download/a.png", 3);
        image("Download/b.JPG", 5);
        Files.write(new File(STORAGE, "Download/c.mp4").toPath(), new byte[] {0});
        Files.write(new File(STORAGE, "Download/d.txt").toPath(), new byte[] {0});
        setting("IMAGE_INTERVAL_TIME", 1);
        grantStorage();
        start();
        // Only image and .mp4 files are listed, with the extension's case kept, and d.txt is left
        // out.
        assertEquals(Arrays.asList("a.png", "b.JPG", "c.mp4"), board.playList);
        // Playback starts on the video here, and the image view is hidden meanwhile.
        waitFor(() -> board.videoView.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.INVISIBLE, board.ivPlayImage.getVisibility());
        assertTrue(shadowOf(board.videoView).getVideoPath().endsWith("/Download/c.mp4"));
        // Sleeping past the 1-second image interval and then idling once shows that the interval
        // does not cut the video short.
        Thread.sleep(1500);
        waitFor(() -> true, 0);
        assertEquals(View.VISIBLE, board.videoView.getVisibility());

        // The completion listener runs as if the video reached its end. The next image, a.png with
        // width 3, appears and the video view becomes GONE.
        shadowOf(board.videoView).getOnCompletionListener().onCompletion(null);
        waitFor(() -> board.ivPlayImage.getVisibility() == View.VISIBLE && width(board.ivPlayImage.getBackground()) == 3, 3000);
        assertEquals(View.GONE, board.videoView.getVisibility());
        // After the interval b.JPG (width 5) shows, then the video again, so the list goes round.
        waitFor(() -> width(board.ivPlayImage.getBackground()) == 5, 3000);
        waitFor(() -> board.videoView.getVisibility() == View.VISIBLE, 3000);

        // With b.JPG deleted, the next round goes from a.png straight to the video, so the missing
        // file is skipped.
        new File(STORAGE, "Download/b.JPG").delete();
        shadowOf(board.videoView).getOnCompletionListener().onCompletion(null);
        waitFor(() -> width(board.ivPlayImage.getBackground()) == 3, 3000);
        waitFor(() -> board.videoView.getVisibility() == View.VISIBLE, 3000);
    }

    @Test
    public void backImageBecomesTheBackground() throws Exception {
        image("Pictures/BACK_IMAGE.PNG", 7);
        grantStorage();
        start();
        assertEquals(7, width(board.mainLyt.getBackground()));
        for (View slot : board.view) assertNull(slot.getBackground());
        assertNull(board.findViewById(R.id.fLayout).getBackground());
        assertNull(board.ivPlayImage.getBackground());
    }

    /**
     * The last shown AlertDialog with the permission title is picked, since other dialogs can be
     * shown as well.
     */
    static AlertDialog permissionDialog() {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "권한이 필요합니다.".contentEquals(((ShadowAlertDialog) shadowOf(dialog)).getTitle())) found = (AlertDialog) dialog;
        }
        return found;
    }

    @Test
    public void firstRunAsksForStoragePermissions() throws Exception {
        // Without grantStorage the board asks for the permissions first.
        start();
        // Cancelling shows a toast and finishes the board. endLaunch runs early so the second
        // start runs alone.
        permissionDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true, 0);
        assertTrue(ShadowToast.showedToast("권한 설정을 취소했습니다."));
        assertTrue(board.isFinishing());
        endLaunch();

        start();
        // Accepting requests both storage permissions with request code 1.
        permissionDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true, 0);
        String[] both = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(both, shadowOf(board).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, shadowOf(board).getLastRequestedPermission().requestCode);
        // Results are delivered by hand. One denied entry is enough for the refusal toast, and
        // both granted give the approval toast.
        board.onRequestPermissionsResult(1, both, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("권한 거부", ShadowToast.getTextOfLatestToast());
        board.onRequestPermissionsResult(1, both, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("권한을 승인 완료", ShadowToast.getTextOfLatestToast());
    }
}
