// Stand-in for xUtils' multipart entity (com.lidroid.xutils). Here it is Apache httpmime's
// MultipartEntity (an HttpEntity for HttpPost.setEntity) with its addPart(name, body).
package com.lidroid.xutils.http.client.multipart;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}
