// Stand-in for Aliyun push (com.alibaba.sdk.android.push), which no registry serves: a pushed
// message (none arrive without a push server).
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
}
