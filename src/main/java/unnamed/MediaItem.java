package unnamed;

/**
 * One medium of an Instagram post: the file to download (url), the image a page shows for it
 * (previewUrl), the post's caption and the post link.
 */
public class MediaItem {

    private boolean isVideo;
    private String url;
    private String previewUrl;
    private String caption;
    private String postUrl;

    public MediaItem(boolean isVideo, String url, String previewUrl, String caption, String postUrl) {
        this.isVideo = isVideo;
        this.url = url;
        this.previewUrl = previewUrl;
        this.caption = caption;
        this.postUrl = postUrl;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public String getUrl() {
        return url;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getCaption() {
        return caption;
    }

    public String getPostUrl() {
        return postUrl;
    }
}
