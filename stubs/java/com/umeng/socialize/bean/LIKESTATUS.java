// Stand-in for the social SDK (Umeng), written from the app's calls: like state of an entity.
package com.umeng.socialize.bean;

public enum LIKESTATUS {
	LIKE, UNLIKE
}
