package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class ShareItem {
	/**
	 * dataid and id are -1 for the empty-list filler and -2 for an upload that has no server id
	 * yet.
	 */
	private int dataid;
	private int id;
	private String imageUrl;
	private String albumTitle;
	private String content;
	private String headUrl;
	private String nickName;
	private String shareDate;
	private int shareType;
	private int tagNum;
	private int commentNum;
	private int width;
	private int height;
	/**
	 * progress runs 0..100. progressFlag is 1 while uploading, -1 when the upload failed and 0
	 * when done.
	 */
	private int progress;
	private int progressFlag;
	/**
	 * The local upload this row shows; 0 for a row from the server.
	 */
	private long uploadId;

	public ShareItem(int dataid, int id, String imageUrl, String albumTitle,
			String content, String headUrl, String nickName, String shareDate,
			int shareType, int tagNum, int commentNum, int width, int height,
			int progress, int progressFlag) {
		this(dataid, id, imageUrl, albumTitle, content, headUrl, nickName,
				shareDate, shareType, tagNum, commentNum, width, height,
				progress, progressFlag, 0);
	}

	public ShareItem(int dataid, int id, String imageUrl, String albumTitle,
			String content, String headUrl, String nickName, String shareDate,
			int shareType, int tagNum, int commentNum, int width, int height,
			int progress, int progressFlag, long uploadId) {
		super();
		this.dataid = dataid;
		this.id = id;
		this.imageUrl = imageUrl;
		this.albumTitle = albumTitle;
		this.content = content;
		this.headUrl = headUrl;
		this.nickName = nickName;
		this.shareDate = shareDate;
		this.shareType = shareType;
		this.tagNum = tagNum;
		this.commentNum = commentNum;
		this.width = width;
		this.height = height;
		this.progress = progress;
		this.progressFlag = progressFlag;
		this.uploadId = uploadId;
	}

	public int getDataid() {
		return dataid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public String getContent() {
		return content;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public String getShareDate() {
		return shareDate;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public int getTagNum() {
		return tagNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgressFlag() {
		return progressFlag;
	}

	public void setProgressFlag(int progressFlag) {
		this.progressFlag = progressFlag;
	}

	public long getUploadId() {
		return uploadId;
	}

}
