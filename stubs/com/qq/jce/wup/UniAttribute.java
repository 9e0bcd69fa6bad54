// Stand-in for the WUP SDK's UniAttribute: named values of a push packet. Its own encoding, not the SDK's: the count,
// then each name and value as text (4-byte length, bytes in the encode name's charset); values come back as strings.
package com.qq.jce.wup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UniAttribute {

	private final HashMap<String, Object> values = new HashMap<String, Object>();
	private String encodeName = "UTF-8";

	public void setEncodeName(String encodeName) {
		this.encodeName = encodeName;
	}

	public void put(String name, Object value) {
		values.put(name, value);
	}

	public Object get(String name) {
		return values.get(name);
	}

	public Set<String> getKeySet() {
		return values.keySet();
	}

	public byte[] encode() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(values.size());
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				writeText(out, entry.getKey());
				writeText(out, String.valueOf(entry.getValue()));
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Replaces the values with those of the packet; throws on a packet that is not one. */
	public void decode(byte[] buffer) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer));
		values.clear();
		for (int count = in.readInt(); count > 0; count--) {
			String name = readText(in);
			values.put(name, readText(in));
		}
	}

	private void writeText(DataOutputStream out, String text) throws IOException {
		byte[] bytes = text.getBytes(encodeName);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private String readText(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 0 || length > in.available()) {
			throw new IOException("not a packet");
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return new String(bytes, encodeName);
	}
}
