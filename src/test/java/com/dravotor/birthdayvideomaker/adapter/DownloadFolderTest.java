package com.dravotor.birthdayvideomaker.adapter;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** On a fresh install (no root_directory yet) each row adapter's download folder is made, so downloads can land. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFolderTest {

    @Test
    public void downloadFoldersAreMadeOnAFreshInstall() {
        assertTrue(new File(CardListAdapter.getDirectory("Cake")).isDirectory());
        assertTrue(new File(CakeFrameAdapter.getDirectory("Cake_Frame", "cack")).isDirectory());
        File frames = new File(FrameAdapter.getDirectory("Frame", "mkp"));
        assertTrue(frames.isDirectory());
        // The home row shares the folder: gone again, as on a fresh install.
        frames.delete();
        frames.getParentFile().delete();
        assertTrue(new File(MainFrameAdapter.getDirectory("Frame", "mkp")).isDirectory());
    }
}
