// Stand-in for the social SDK (Umeng), written from the app's calls: the like state and count of
// one entity key at the time it was reported.
package com.umeng.socialize.bean;

public class SocializeEntity {

	private final LIKESTATUS likeStatus;
	private final int likeCount;

	public SocializeEntity(LIKESTATUS likeStatus, int likeCount) {
		this.likeStatus = likeStatus;
		this.likeCount = likeCount;
	}

	public LIKESTATUS getLikeStatus() {
		return likeStatus;
	}

	public int getLikeCount() {
		return likeCount;
	}
}
