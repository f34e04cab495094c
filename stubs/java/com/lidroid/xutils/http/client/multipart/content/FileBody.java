// Stand-in for xUtils' FileBody (com.lidroid.xutils). Here it is Apache httpmime's FileBody: the file's
// bytes sent as application/octet-stream under the file's name.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {
	public FileBody(File file) {
		super(file);
	}
}
