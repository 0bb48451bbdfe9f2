// Stand-in for the Aliyun player's InfoBean (com.aliyun.player.bean): the type of OnInfoListener's argument;
// the app reads nothing from it and the stand-in player has no info events to report.
package com.aliyun.player.bean;

public class InfoBean {
}
