package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the game server's database and lobby: accounts with their characters, money,
 * items and friends, the sessions online and the boards of every room, all in memory. Every
 * request and every timed step runs while holding this object's lock, so the state is only
 * touched by one thread at a time.
 */
final class World {

    /** One stack of items: a template, a quantity and an upgrade level. */
    static final class Stack {
        final Data.Item item;
        int qty;
        int upgrade;

        Stack(Data.Item item, int qty) {
            this.item = item;
            this.qty = qty;
        }
    }

    /** An account and its character. */
    static final class Account {
        final int id;
        String user;
        String pass;
        /** The device id of a quick-play account, null for a named one. */
        String deviceId;
        /** The character's name; null until the character is created (-99). */
        String name;
        int money = 2000;
        int diamond = 50;
        int exp;
        int cups;
        int points = 5;
        final int[] statLevels = new int[6];
        /** Worn items by slot (Data.HEAD .. Data.GUN). */
        final Stack[] worn = new Stack[6];
        /** "Hanh trang": carried items, at most 20. */
        final List<Stack> luggage = new ArrayList<Stack>();
        /** "Ruong do": the chest. */
        final List<Stack> chest = new ArrayList<Stack>();
        /** "Ba lo": the luggage stacks taken into battle, at most 8. */
        final List<Stack> bag = new ArrayList<Stack>();
        final Set<Integer> friends = new LinkedHashSet<Integer>();
        /** Squad ids bought (-12). */
        final Set<Integer> squads = new LinkedHashSet<Integer>();
        boolean trained;
        boolean firstLogin = true;
        Session session;

        Account(int id) {
            this.id = id;
        }

        int level() {
            return Data.levelOf(exp);
        }

        /** The part drawn in a worn slot, -1 when nothing is worn there. */
        int part(int slot) {
            return worn[slot] == null ? -1 : worn[slot].item.partId;
        }

        /** The six stat values of -46: base, plus 10 (HP) or 2-5 per point, plus the worn items' options. */
        int[] statValues() {
            int[] per = {10, 5, 5, 3, 2, 1};
            int[] v = new int[6];
            v[0] = 1000;
            for (int i = 0; i < 6; i++)
                v[i] += statLevels[i] * per[i];
            for (int s = 0; s < worn.length; s++)
                if (worn[s] != null)
                    for (int k = 0; k < worn[s].item.options.length; k++)
                        v[worn[s].item.options[k][0]] += worn[s].item.options[k][1];
            return v;
        }

        /** The weapon part worn (Data.GUN slot), or AT when none. */
        int weapon() {
            int p = part(Data.GUN);
            return Data.gunOfPart(p) >= 0 ? p : 57;
        }

        boolean online() {
            return session != null;
        }
    }

    private final Map<String, Account> byUser = new HashMap<String, Account>();
    private final Map<String, Account> byDevice = new HashMap<String, Account>();
    private final Map<Integer, Account> byId = new HashMap<Integer, Account>();
    final List<Session> sessions = new ArrayList<Session>();
    final List<Board> boards = new ArrayList<Board>();
    private int nextAccountId = 1000;
    private int nextCpuId = 900000;

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "standin-timer");
            t.setDaemon(true);
            return t;
        }
    });

    World() {
        // the boards every room starts with: two per bet tier, the second kept by a computer host
        for (int room = 1; room <= 4; room++)
            for (int tier = 0; tier < 3; tier++)
                for (int k = 0; k < 2; k++) {
                    boards.add(new Board(this, room, nextBoardNumber(room), tier, false));
                    if (k == 1)
                        boards.get(boards.size() - 1).hostComputer();
                }
    }

    // ---- accounts ----

    Account byUser(String user) {
        return byUser.get(user);
    }

    Account byDevice(String deviceId) {
        return byDevice.get(deviceId);
    }

    Account byId(int id) {
        return byId.get(id);
    }

    Account byName(String name) {
        for (Account a : byId.values())
            if (a.name != null && a.name.equalsIgnoreCase(name))
                return a;
        return null;
    }

    List<Account> accounts() {
        return new ArrayList<Account>(byId.values());
    }

    Account createNamed(String user, String pass) {
        Account a = new Account(nextAccountId++);
        a.user = user;
        a.pass = pass;
        byUser.put(user, a);
        byId.put(a.id, a);
        return a;
    }

    Account createGuest(String deviceId) {
        Account a = new Account(nextAccountId++);
        a.deviceId = deviceId;
        a.user = deviceId;
        a.pass = "";
        byDevice.put(deviceId, a);
        byId.put(a.id, a);
        return a;
    }

    /** A quick-play account becomes a named one (-71 with userAo). */
    void nameGuest(Account a, String user, String pass) {
        byDevice.remove(a.deviceId);
        a.deviceId = null;
        a.user = user;
        a.pass = pass;
        byUser.put(user, a);
    }

    int nextCpuId() {
        return nextCpuId++;
    }

    // ---- boards ----

    int nextBoardNumber(int room) {
        int n = 1;
        for (int i = 0; i < boards.size(); i++)
            if (boards.get(i).room == room && boards.get(i).number >= n)
                n = boards.get(i).number + 1;
        return n;
    }

    Board board(int room, int number) {
        for (int i = 0; i < boards.size(); i++) {
            Board b = boards.get(i);
            if (b.room == room && b.number == number && !b.training)
                return b;
        }
        return null;
    }

    // ---- time ----

    /** Runs r after ms milliseconds, under the world's lock. */
    void later(long ms, final Runnable r) {
        try {
            timer.schedule(new Runnable() {
                public void run() {
                    synchronized (World.this) {
                        try {
                            r.run();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, ms, TimeUnit.MILLISECONDS);
        } catch (java.util.concurrent.RejectedExecutionException e) {
            // stopped
        }
    }

    void shutdown() {
        timer.shutdownNow();
    }

    /** Everyone online. */
    List<Session> online() {
        List<Session> list = new ArrayList<Session>();
        for (int i = 0; i < sessions.size(); i++)
            if (sessions.get(i).account != null && sessions.get(i).account.name != null)
                list.add(sessions.get(i));
        return list;
    }
}
