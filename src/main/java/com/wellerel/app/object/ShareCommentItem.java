package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class ShareCommentItem {
}
