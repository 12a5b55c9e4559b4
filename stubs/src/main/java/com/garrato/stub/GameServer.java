package com.garrato.stub;

import net.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game server, which can't be had here: a plain TCP server on this machine that
 * answers the program's requests from its own small in-memory state. Packets are the program's
 * own: an 8-byte header (length, type, subtype, command, error; high byte first) and a body.
 * A heartbeat (command 98) goes to each client every 10 s, inside the client's 15 s read timeout.
 */
public final class GameServer {
	static final class Account {
		String password;
		int userId;
		short level = 1, headIcon = 1, camp;
		int coins = 1000, points;
	}

	private final ServerSocket server;
	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private final List<Socket> clients = new CopyOnWriteArrayList<>();
	private int nextUserId = 10001;

	/** Listens on host:port; call {@link #close} to stop. */
	public GameServer(String host, int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName(host));
		Thread acceptor = new Thread(this::accept, "game-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				clients.add(socket);
				Thread client = new Thread(() -> serve(socket), "game-client");
				client.setDaemon(true);
				client.start();
			} catch (IOException closed) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		Thread heartbeat = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(10_000);
					send(socket, 98, 0, new byte[0]);
				}
			} catch (Exception stopped) {
			}
		}, "game-heartbeat");
		heartbeat.setDaemon(true);
		heartbeat.start();
		try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
			byte[] header = new byte[8];
			while (true) {
				in.readFully(header);
				Packet packet = Packet.parse(header, 0);
				byte[] body = new byte[packet.length - 8];
				in.readFully(body);
				handle(socket, packet, body);
			}
		} catch (IOException closed) {
		} finally {
			heartbeat.interrupt();
			clients.remove(socket);
		}
	}

	private void handle(Socket socket, Packet packet, byte[] body) throws IOException {
		switch (packet.command) {
			case 100:
				login(socket, body);
				break;
			default:
				break;
		}
	}

	/** Logs in a known account, or registers an unknown one with the camp the request names. */
	private void login(Socket socket, byte[] body) throws IOException {
		String name = string(body, 0);
		int offset = 2 + Packet.readShort(body, 0);
		String password = string(body, offset);
		offset += 2 + Packet.readShort(body, offset);
		short camp = Packet.readShort(body, offset);
		Account account;
		synchronized (accounts) {
			account = accounts.get(name);
			if (account == null) {
				account = new Account();
				account.password = password;
				account.userId = nextUserId++;
				account.camp = camp;
				accounts.put(name, account);
			}
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(reply);
		if (!account.password.equals(password)) {
			out.writeShort(1);
		} else {
			out.writeShort(0);
			out.writeInt(account.userId);
			out.writeShort(account.level);
			out.writeInt(account.coins);
			out.writeInt(account.points);
			out.writeShort(account.headIcon);
			out.writeShort(account.camp);
			byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
			out.writeShort(bytes.length);
			out.write(bytes);
		}
		send(socket, 100, 1, reply.toByteArray());
	}

	static String string(byte[] body, int offset) {
		return new String(body, offset + 2, Packet.readShort(body, offset), StandardCharsets.UTF_8);
	}

	static void send(Socket socket, int command, int error, byte[] body) throws IOException {
		byte[] bytes = new byte[8 + body.length];
		System.arraycopy(new Packet((short) bytes.length, (byte) 1, (byte) 1, (short) command, (short) error).toBytes(), 0, bytes, 0, 8);
		System.arraycopy(body, 0, bytes, 8, body.length);
		OutputStream out = socket.getOutputStream();
		synchronized (socket) {
			out.write(bytes);
			out.flush();
		}
	}

	/** Resets every client connection, as a server that goes down does. */
	public void dropClients() throws IOException {
		for (Socket socket : clients) {
			socket.setSoLinger(true, 0);
			socket.close();
		}
	}

	public void close() throws IOException {
		server.close();
		dropClients();
	}
}
