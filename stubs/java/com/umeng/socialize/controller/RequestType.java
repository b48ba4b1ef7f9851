// Stand-in for the social SDK (Umeng), written from the app's calls: the request type the app
// passes to UMServiceFactory.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
