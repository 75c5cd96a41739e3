/*
 * Turns a picture file into a smaller JPEG in three steps: choose a sample size from the image
 * bounds, decode at that size, then re-encode with falling quality until the size limit is met.
 * The limits come in a CompressFileBean built with its Builder. The result, or an error message,
 * goes to the CompressFileCallback, exactly once per call.
 */
package com.taltetro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩: scales a picture file down to the requested size and writes it as JPEG no larger than
 * kb_max KB (as far as quality allows).
 */
public class BitmapUtils {

    public interface CompressFileCallback {
        void onCompressFileFinished(File file, Bitmap bitmap);

        void onCompressFileFailed(String msg);
    }

    /**
     * What to compress and how: source and target paths, the size limit in KB, the JPEG quality to
     * start from, and the width and height the picture should fit (0 keeps the full size).
     */
    public static class CompressFileBean {
        private String fileSource;
        private String fileCompressed;
        /**
         * A kb_max of 0 or less skips the size loop; a quality_max of 0 or less starts at 100.
         */
        private int kb_max;
        private int quality_max;
        private int reqWidth;
        private int reqHeight;

        public static class Builder {
            /**
             * build returns this same instance, so setter calls after build still change the bean
             * already handed out.
             */
            private final CompressFileBean bean = new CompressFileBean();

            public Builder setFileSource(String fileSource) {
                bean.fileSource = fileSource;
                return this;
            }

            public Builder setFileCompressed(String fileCompressed) {
                bean.fileCompressed = fileCompressed;
                return this;
            }

            public Builder setKb_max(int kb_max) {
                bean.kb_max = kb_max;
                return this;
            }

            public Builder setQuality_max(int quality_max) {
                bean.quality_max = quality_max;
                return this;
            }

            public Builder setReqWidth(int reqWidth) {
                bean.reqWidth = reqWidth;
                return this;
            }

            public Builder setReqHeight(int reqHeight) {
                bean.reqHeight = reqHeight;
                return this;
            }

            public CompressFileBean build() {
                return bean;
            }
        }
    }

    /**
     * Runs on the calling thread and reports through the callback on that thread. The picture is
     * decoded at the largest power-of-two reduction that still covers reqWidth x reqHeight, then
     * written with the quality lowered in steps of 10 from quality_max until it fits kb_max (or
     * the quality reaches 10).
     */
    public static void compressFile(CompressFileBean bean, CompressFileCallback callback) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Fills only outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bean.fileSource, options);
            int sampleSize = 1;
            // With either requested side 0 or less, sampleSize stays 1 and the full image is
            // decoded.
            if (bean.reqWidth > 0 && bean.reqHeight > 0) {
                // Example: 4000x3000 with 1000x750 requested: halving gives 2000x1500, then
                // 1000x750, both still covering the request; 500x375 would not, so sampleSize ends
                // at 4 and decodes 1000x750.
                while (options.outWidth / (sampleSize * 2) >= bean.reqWidth
                        && options.outHeight / (sampleSize * 2) >= bean.reqHeight) {
                    sampleSize *= 2;
                }
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(bean.fileSource, options);
            // A file that does not decode reports failure here and writes nothing.
            if (bitmap == null) {
                callback.onCompressFileFailed("图片读取失败");
                return;
            }

            int quality = bean.quality_max > 0 ? bean.quality_max : 100;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Sizes use whole KB, so 205,800 bytes counts as 200 KB and meets a kb_max of 200.
            // Example: starting at 90, the loop tries 80, 70 and so on, and keeps the quality-10
            // bytes even if they are still too large.
            while (bean.kb_max > 0 && out.size() / 1024 > bean.kb_max && quality > 10) {
                quality -= 10;
                // Clears the buffer so only the latest encoding is kept.
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }

            File file = new File(bean.fileCompressed);
            File dir = file.getParentFile();
            // Creates missing parent folders. If creation fails, opening the stream below throws
            // and the failure callback runs.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // The stream is closed before the callback runs, so the file is complete when the
            // caller reads it.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                out.writeTo(fos);
            }
            // The bitmap is the sampled decode, not a re-read of the JPEG, and is left for the
            // caller to use or recycle.
            callback.onCompressFileFinished(file, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCompressFileFailed("图片压缩失败：" + e.getMessage());
        }
    }
}
