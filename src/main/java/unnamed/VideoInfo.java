package unnamed;

/**
 * A saved post's record in VideoListModel: the file name without its extension, the caption and
 * the post link.
 */
public class VideoInfo {

    private long id;
    private String fileName;
    private String caption;
    private String link;

    public VideoInfo(String fileName, String caption, String link) {
        this.fileName = fileName;
        this.caption = caption;
        this.link = link;
    }

    public VideoInfo(long id, String fileName, String caption, String link) {
        this(fileName, caption, link);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCaption() {
        return caption;
    }

    public String getLink() {
        return link;
    }
}
