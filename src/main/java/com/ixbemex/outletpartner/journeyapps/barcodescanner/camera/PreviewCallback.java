package com.ixbemex.outletpartner.journeyapps.barcodescanner.camera;

import com.ixbemex.outletpartner.journeyapps.barcodescanner.SourceData;

/**
 * Interface for receiving Preview frames from the camera.
 */
public interface PreviewCallback {

    /**
     * Called once for each preview frame the camera delivers.
     */
    void onPreview(SourceData sourceData);

}
