// Stand-in for the Facebook SDK share model: the real SDK needs an app id only Facebook issues.
// Base type of shareable content.
package com.facebook.share.model;

public abstract class ShareContent {
}
