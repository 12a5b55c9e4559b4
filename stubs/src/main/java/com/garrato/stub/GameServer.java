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
import java.util.ArrayList;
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
		int copper = 1000, gold = 50;
		final List<Integer> cards = new ArrayList<>();
		final List<Bag> bags = new ArrayList<>();
	}

	static final class Bag {
		int sn;
		String name;
		final List<Integer> cards = new ArrayList<>();
	}

	/** The twelve camps; each has three cards, card id = (camp - 1) * 3 + 0..2. */
	static final String[] CAMPS = {"天庭", "灵山", "花果山", "龙宫", "地府", "火焰山", "盘丝洞", "女儿国", "五庄观", "高老庄", "流沙河", "黑风山"};
	/** Goods: sn, clans to choose, copper price, description. */
	static final Object[][] GOODS = {
		{1, 0, 300, "铜币卡包：抽取三张卡牌，300铜币"},
		{2, 2, 500, "阵营卡包：选择两个阵营，各抽一张卡牌，500铜币"},
	};
	/** Prop prices: prop sn, gold price, original price, quantity. */
	static final int[][] PRICES = {{1, 10, 12, 1}, {1, 45, 60, 5}, {2, 20, 25, 1}};
	static final String[] PROP_DESCRIPTIONS = {"", "经验卡-qty张：-price元宝（原价-par_price）", "改名卡-qty张：-price元宝（原价-par_price）"};

	private final ServerSocket server;
	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private final List<Socket> clients = new CopyOnWriteArrayList<>();
	private int nextUserId = 10001;
	private int nextBagSn = 1;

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
			sessions.remove(socket);
		}
	}

	private void handle(Socket socket, Packet packet, byte[] body) throws IOException {
		switch (packet.command) {
			case 100:
				login(socket, body);
				break;
			case 105:
				headIcon(socket, body);
				break;
			case 201:
			case 202:
				shop(socket, packet, body);
				break;
			case 206:
				pawnshop(socket, packet, body);
				break;
			case 118:
				recharge(socket, packet, body);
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
				Bag starter = new Bag();
				starter.sn = nextBagSn++;
				starter.name = "初始卡组";
				for (int i = 0; i < 3; i++) {
					account.cards.add((camp - 1) * 3 + i);
					starter.cards.add((camp - 1) * 3 + i);
				}
				account.bags.add(starter);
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
			out.writeInt(account.copper);
			out.writeInt(account.gold);
			out.writeUTF(name);
			out.writeUTF(name);
		}
		send(socket, 100, 1, reply.toByteArray());
		if (account.password.equals(password)) {
			synchronized (socket) {
				sessions.put(socket, account);
			}
			cardStats(socket, account);
			bags(socket, account, 24);
			mall(socket);
		}
	}

	private final Map<Socket, Account> sessions = new ConcurrentHashMap<>();

	/** The card shop's requests (201 cards and groups, 202 the mall); body offset 0 is the player id. */
	private void shop(Socket socket, Packet packet, byte[] body) throws IOException {
		Account account = sessions.get(socket);
		if (account == null) return;
		synchronized (account) {
			switch (packet.command * 100 + packet.error) {
				case 20118:
					cardStats(socket, account);
					break;
				case 20124:
					bags(socket, account, 24);
					break;
				case 20111: {
					Bag bag = new Bag();
					bag.sn = nextBagSn++;
					bag.name = new String(body, 8, body.length - 8, "GBK").trim();
					account.bags.add(bag);
					bags(socket, account, 11);
					break;
				}
				case 20112:
					account.bags.removeIf(bag -> bag.sn == Packet.readInt(body, 4) && bag != account.bags.get(0));
					bags(socket, account, 12);
					break;
				case 20123:
					for (Bag bag : account.bags)
						if (bag.sn == Packet.readInt(body, 4)) {
							account.bags.remove(bag);
							account.bags.add(0, bag);
							break;
						}
					bags(socket, account, 23);
					break;
				case 20117:
					for (Bag bag : account.bags)
						if (bag.sn == Packet.readInt(body, 4)) cardIds(socket, 17, bag.cards);
					break;
				case 20119:
					cardIds(socket, 19, owned(account, Packet.readShort(body, 8)));
					break;
				case 20204:
					buyGoods(socket, account, body);
					break;
				case 20206:
					buyProp(socket, account, body);
					break;
				default:
					break;
			}
		}
	}

	private void cardStats(Socket socket, Account account) throws IOException {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(reply);
		out.writeShort(CAMPS.length);
		for (int camp = 1; camp <= CAMPS.length; camp++) {
			int inDeck = 0;
			for (int card : account.bags.get(0).cards)
				if (card / 3 + 1 == camp) inDeck++;
			out.writeShort(camp);
			out.writeShort(owned(account, camp).size());
			out.writeShort(3);
			out.writeShort(inDeck);
			out.writeUTF(CAMPS[camp - 1]);
		}
		send(socket, 201, 18, reply.toByteArray());
	}

	/** The camp's cards that the player owns, each card once however many copies there are. */
	private static List<Integer> owned(Account account, int camp) {
		List<Integer> owned = new ArrayList<>();
		for (int card : new java.util.TreeSet<>(account.cards))
			if (card / 3 + 1 == camp) owned.add(card);
		return owned;
	}

	private void bags(Socket socket, Account account, int error) throws IOException {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(reply);
		out.writeShort(account.bags.size());
		for (Bag bag : account.bags) {
			out.writeInt(bag.sn);
			out.writeShort(Math.min(5, bag.cards.size()));
			out.writeShort(bag.cards.size());
			out.writeUTF(bag.name);
		}
		send(socket, 201, error, reply.toByteArray());
	}

	private void cardIds(Socket socket, int error, List<Integer> cards) throws IOException {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(reply);
		out.writeShort(cards.size());
		for (int card : cards) out.writeShort(card);
		send(socket, 201, error, reply.toByteArray());
	}

	private void mall(Socket socket) throws IOException {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(reply);
		out.writeShort(GOODS.length);
		for (Object[] goods : GOODS) {
			out.writeInt((Integer) goods[0]);
			out.writeShort((Integer) goods[1]);
			out.writeUTF((String) goods[3]);
		}
		out.writeShort(PRICES.length);
		for (int[] price : PRICES) {
			out.writeShort(price[0]);
			out.writeInt(price[1]);
			out.writeInt(price[2]);
			out.writeShort(price[3]);
		}
		out.writeShort(PROP_DESCRIPTIONS.length);
		for (String description : PROP_DESCRIPTIONS) out.writeUTF(description);
		out.writeShort(CAMPS.length * 3);
		for (int card = 0; card < CAMPS.length * 3; card++) out.writeUTF(CAMPS[card / 3] + "·" + (card % 3 + 1));
		send(socket, 202, 1, reply.toByteArray());
	}

	/** Draws one card of each chosen camp, or three cards in turn when the goods asks for none. */
	private void buyGoods(Socket socket, Account account, byte[] body) throws IOException {
		Object[] goods = null;
		for (Object[] each : GOODS)
			if ((Integer) each[0] == Packet.readInt(body, 4)) goods = each;
		List<Integer> drawn = new ArrayList<>();
		boolean paid = goods != null && account.copper >= (Integer) goods[2];
		if (paid) {
			account.copper -= (Integer) goods[2];
			int clans = (Integer) goods[1];
			for (int i = 0; i < (clans == 0 ? 3 : clans); i++) {
				int camp = clans == 0 ? (account.cards.size() + i) % CAMPS.length + 1 : Packet.readShort(body, 12 + 2 * i);
				drawn.add((camp - 1) * 3 + account.cards.size() % 3);
			}
			account.cards.addAll(drawn);
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(reply);
		out.writeShort(paid ? 0 : 1);
		out.writeInt(account.copper);
		out.writeInt(account.gold);
		out.writeShort(drawn.size());
		for (int card : drawn) out.writeShort(card);
		send(socket, 202, 4, reply.toByteArray());
	}

	private void buyProp(Socket socket, Account account, byte[] body) throws IOException {
		boolean paid = false;
		for (int[] price : PRICES)
			if (price[0] == Packet.readInt(body, 4) && price[3] == Packet.readShort(body, 8) && account.gold >= price[1]) {
				account.gold -= price[1];
				paid = true;
			}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(reply);
		out.writeShort(paid ? 0 : 1);
		out.writeInt(account.copper);
		out.writeInt(account.gold);
		send(socket, 202, 6, reply.toByteArray());
	}

	/** The head-icon change: the user id and the new icon; the reply's result is 1 for an unknown user. */
	private void headIcon(Socket socket, byte[] body) throws IOException {
		int userId = Packet.readInt(body, 0);
		short result = 1;
		for (Account account : accounts.values()) {
			if (account.userId == userId) {
				account.headIcon = Packet.readShort(body, 4);
				result = 0;
			}
		}
		send(socket, 105, 0, Packet.shortBytes(result));
	}

	/** The pawnshop's cards on sale, shared by all players: serial (from 1001, apart from the player's row ids), card id, price. */
	private final List<int[]> pawnListings = new ArrayList<>(List.of(new int[] {1001, 1, 200}, new int[] {1002, 7, 200}));
	private int nextListing = 1003;

	/**
	 * The pawnshop (206; the error field holds the request, echoed by the reply: 12 its data, 13 buy a
	 * card on sale, 14 sell one of the player's cards, 15 put it in the current card group, 16 take it
	 * out; an action's body is the row id). Every reply: result (0 done, 1 too few coins, 2 no such
	 * card, 3 a card in the group can't be sold), coins, the player's cards, one row per card id (row
	 * id = card id + 1), and the cards on sale; the pawnshop pays 50 coins a level and resells at twice.
	 */
	private void pawnshop(Socket socket, Packet packet, byte[] body) throws IOException {
		Account account = sessions.get(socket);
		if (account == null) return;
		int code = packet.error, result = 0;
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(reply);
		synchronized (account) {
			synchronized (pawnListings) {
				List<Integer> group = account.bags.get(0).cards;
				if (code == 13) {
					int[] listing = null;
					for (int[] each : pawnListings)
						if (each[0] == Packet.readInt(body, 0)) listing = each;
					if (listing == null) result = 2;
					else if (account.coins < listing[2]) result = 1;
					else {
						account.coins -= listing[2];
						pawnListings.remove(listing);
						account.cards.add(listing[1]);
					}
				} else if (code >= 14 && code <= 16) {
					Integer card = Packet.readInt(body, 0) - 1;
					if (!account.cards.contains(card)) result = 2;
					else if (code == 14 && group.contains(card)) result = 3;
					else if (code == 14) {
						account.cards.remove(card);
						account.coins += pawnValue(card);
						pawnListings.add(new int[] {nextListing++, card, 2 * pawnValue(card)});
						if (!account.cards.contains(card))
							for (Bag bag : account.bags) bag.cards.remove(card);
					} else if (code == 15 && !group.contains(card)) group.add(card);
					else if (code == 16) group.remove(card);
				}
				out.writeShort(result);
				out.writeInt(account.coins);
				List<Integer> owned = new ArrayList<>(new java.util.TreeSet<>(account.cards));
				out.writeShort(owned.size());
				for (int card : owned) {
					pawnCard(out, card + 1, card, account);
					out.writeByte(group.contains(card) ? 1 : 0);
					out.writeInt(pawnValue(card));
				}
				out.writeShort(pawnListings.size());
				for (int[] listing : pawnListings) {
					pawnCard(out, listing[0], listing[1], account);
					out.writeInt(listing[2]);
					out.writeInt(0);
					out.writeUTF("当铺");
				}
			}
		}
		send(socket, 206, code, reply.toByteArray());
	}

	static int pawnValue(int card) {
		return 50 * (card % 3 + 1);
	}

	/** Row id, card id, camp, level, power, damage, name, ability, bonus, and the player's share of the camp's three cards in percent. */
	static void pawnCard(DataOutputStream out, int id, int card, Account account) throws IOException {
		int camp = card / 3 + 1, level = card % 3 + 1, owned = 0;
		for (int i = 0; i < 3; i++)
			if (account.cards.contains((camp - 1) * 3 + i)) owned++;
		out.writeInt(id);
		out.writeShort(card);
		out.writeShort(camp);
		out.writeShort(level);
		out.writeShort(10 * level + camp);
		out.writeShort(8 * level + 13 - camp);
		out.writeUTF(CAMPS[camp - 1] + "·" + level);
		out.writeUTF(CAMPS[camp - 1] + "之力");
		out.writeUTF("同阵营攻击+" + level);
		out.writeShort(owned * 100 / 3);
	}

	private volatile boolean paid;

	/** Billing: recharges and exchanges are answered unpaid until a test's own call sets them paid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/**
	 * Card recharge (118/9: user id, channel, card type, denomination in yuan at 10 gold each, then
	 * card number at 76 and password at 108) and Gfan exchange (118/10: user id, tickets at a gold
	 * each, nickname, order id at 24, time stamp at 60, check code at 92: characters 10 to 24 of the
	 * MD5 of user id, tickets, order id and time stamp). Reply (118, same error): result (0 paid,
	 * 1 unpaid, 2 wrong check code), the gold, and a message.
	 */
	private void recharge(Socket socket, Packet packet, byte[] body) throws IOException {
		Account account = sessions.get(socket);
		if (account == null) return;
		boolean exchange = packet.error == 10;
		int gold = exchange ? Packet.readInt(body, 4) : 10 * Packet.readShort(body, 10), result = paid ? 0 : 1;
		if (exchange) {
			String plain = account.userId + "" + gold + text(body, 24, 36) + text(body, 60, 32);
			if (!crypto.Digest.hash(plain.getBytes()).substring(10, 25).equals(text(body, 92, 15))) result = 2;
		}
		String message;
		synchronized (account) {
			if (result == 0) account.gold += gold;
			message = (exchange ? "兑换" : "充值") + (result == 0 ? "成功，获得" + gold + "金币" : result == 1 ? "失败：未能支付" : "失败：校验码错误")
					+ "，现有" + account.gold + "金币";
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(reply);
		out.writeShort(result);
		out.writeInt(account.gold);
		out.writeUTF(message);
		send(socket, 118, packet.error, reply.toByteArray());
	}

	/** A zero-padded text field. */
	static String text(byte[] body, int offset, int length) {
		return new String(body, offset, length, StandardCharsets.ISO_8859_1).replace("\0", "");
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
			try {
				socket.setSoLinger(true, 0);
			} catch (IOException closedMeanwhile) {
			}
			socket.close();
		}
	}

	public void close() throws IOException {
		server.close();
		dropClients();
	}
}
