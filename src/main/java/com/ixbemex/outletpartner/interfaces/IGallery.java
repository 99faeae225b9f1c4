/*
 * Gallery operations keyed by list position: upload a local file, update an image url, and mark a
 * default image id. Each reports back through an IResponse callback.
 */
package com.ixbemex.outletpartner.interfaces;

import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.UploadResult;

public interface IGallery {
	void uploadFile(int position, String path, IResponse<UploadResult> callback);
	void updateGallery(int position, String url, IResponse<Generic> callback);
	void setDefaultImage(int position, int imageId, IResponse<Generic> callback);
}
