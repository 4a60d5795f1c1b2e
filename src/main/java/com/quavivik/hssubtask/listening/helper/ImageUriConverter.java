/*
 * Resolves an image URI to its downloaded copy for one task and subtask, falling back to the
 * remote URI.
 */
package com.quavivik.hssubtask.listening.helper;

import android.text.TextUtils;

import com.quavivik.hsinterface.download.HSDownloadHammer;
import com.quavivik.hsinterface.imageloader.IHSImageUriConvert;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public class ImageUriConverter implements IHSImageUriConvert {
    protected String subtaskId;
    protected String taskId;

    public ImageUriConverter(String taskId, String subtaskId) {
        super();
        this.subtaskId = subtaskId;
        this.taskId = taskId;
    }

    @Override
    @NotNull
    public IHSImageUriConvert.ConvertResult convert(String oriUri) {
        IHSImageUriConvert.ConvertResult result;
        // The expected local path is derived from the task id, subtask id and the URI itself. An
        // empty path means there is no download location, so the URI stays HTTP.
        String localPath = HSDownloadHammer.INSTANCE.getDownloadFilePath(this.taskId, this.subtaskId, oriUri);
        if(TextUtils.isEmpty(localPath)) {
            result = new IHSImageUriConvert.ConvertResult(oriUri, IHSImageUriConvert.URIType.HTTP);
        }
        else {
            File file = new File(localPath);
            if((file.exists()) && (file.length() > 0)) {
                result = new IHSImageUriConvert.ConvertResult(file.getAbsolutePath(), IHSImageUriConvert.URIType.FILE);
            }
            else {
                result = new IHSImageUriConvert.ConvertResult(oriUri, IHSImageUriConvert.URIType.HTTP);
            }
        }

        return result;
    }
}
