/*
 * Stand-in for an appliance in Wi-Fi set-up mode (its hotspot "HSCONN_..." answers at
 * 192.168.1.1:5002): a UDP responder on the loopback address. ManageDevice sends one datagram,
 * JSON {"ssid","passwd","ipaddr","encyptmode","port"}; the appliance answers the sender with
 * {"ssid":"<the ssid received>"}, which ManageDevice takes as success. A datagram without an ssid
 * gets no answer (ManageDevice then times out). Point ManageDevice here with the system
 * property device.setup.host=127.0.0.1, and start this on port 5002.
 */
package com.zalmevik.stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiSetupResponder {
	private static DatagramSocket socket;
	private static Thread thread;
	private static volatile String lastRequest;

	/** Listens on 127.0.0.1:port (0 = any free port); returns the port. */
	public static synchronized int start(int port) throws SocketException {
		stop();
		lastRequest = null;
		final DatagramSocket ds = new DatagramSocket(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		socket = ds;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[1024];
				while (!ds.isClosed()) {
					try {
						DatagramPacket request = new DatagramPacket(buffer, buffer.length);
						ds.receive(request);
						String text = new String(request.getData(), 0, request.getLength(),
								StandardCharsets.UTF_8);
						lastRequest = text;
						String ssid = new JSONObject(text).optString("ssid", "");
						if (ssid.isEmpty()) {
							continue;
						}
						byte[] reply = new JSONObject().put("ssid", ssid).toString()
								.getBytes(StandardCharsets.UTF_8);
						ds.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
					} catch (JSONException e) {
						// not a set-up datagram: no answer
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "WifiSetupResponder");
		thread.setDaemon(true);
		thread.start();
		return ds.getLocalPort();
	}

	public static synchronized void stop() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
		thread = null;
	}

	/** The last datagram received (the set-up JSON), null when none came. */
	public static String lastRequest() {
		return lastRequest;
	}
}
