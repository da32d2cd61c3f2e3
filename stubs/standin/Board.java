package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Stands in for the game server's board ("khu vuc", TableScreen): up to eight seats (even seats
 * one team, odd seats the other), the host, the bet, the map, the password, ready flags and
 * the match played there. A player who sits alone gets a computer player on the other team (it
 * gets ready once the host names a bet, and gives its seat up to a player when the board is
 * full); a computer player takes a free seat of the empty team when the host starts alone, and a
 * training board seats the player against the computer at once. Some boards are kept by a
 * computer host, which starts the match a moment after every player there is ready. A random
 * map (100) is drawn when the first player sits, so that the table shows the map played.
 */
final class Board {

    static final Random RANDOM = new Random();
    /** How long a computer host waits, once everyone is ready, before it starts the match (ms). */
    static final long CPU_HOST_WAIT = 5000;
    static final String[] CPU_NAMES = {"L\u00ednh m\u00e1y", "Robot", "Xe t\u0103ng", "Chi\u1ebfn binh m\u00e1y"};

    /** One seat: a player's session or a computer player. */
    static final class Seat {
        final Session session;
        final int id;
        final String name;
        int exp;
        boolean ready;
        /** The parts of 8 (head, leg, body, hat, accessory, gun) of a computer player. */
        final int[] cpuParts;

        Seat(Session session) {
            this.session = session;
            this.id = session.account.id;
            this.name = session.account.name;
            this.exp = session.account.exp;
            this.cpuParts = null;
        }

        Seat(int id, String name, int exp, int[] parts) {
            this.session = null;
            this.id = id;
            this.name = name;
            this.exp = exp;
            this.cpuParts = parts;
        }

        boolean cpu() {
            return session == null;
        }

        int part(int slot) {
            return cpu() ? cpuParts[slot] : session.account.part(slot);
        }

        int weapon() {
            return cpu() ? cpuParts[Data.GUN] : session.account.weapon();
        }

        int level() {
            return Data.levelOf(exp);
        }
    }

    final World world;
    final int room;
    final int number;
    final int tier;
    final boolean training;
    String name;
    String password = "";
    int mapId;
    int bet;
    int maxPlayers;
    final Seat[] seats = new Seat[8];
    int ownerId = -1;
    Match match;
    /** A computer player hosts this board and waits for players. */
    boolean cpuHost;

    Board(World world, int room, int number, int tier, boolean training) {
        this.world = world;
        this.room = room;
        this.number = number;
        this.tier = tier;
        this.training = training;
        this.maxPlayers = room >= 1 && room <= 4 ? 2 * room : 2;
        this.bet = training ? 0 : tier == 0 ? 100 : tier == 1 ? 1000 : 10000;
        this.mapId = training ? 0 : 100;
        this.name = training ? "Hu\u1ea5n luy\u1ec7n" : "Khu v\u1ef1c " + number;
    }

    String label() {
        return "P" + room + "-" + number;
    }

    int humanCount() {
        int n = 0;
        for (int i = 0; i < seats.length; i++)
            if (seats[i] != null && !seats[i].cpu())
                n++;
        return n;
    }

    int cpuCount() {
        int n = 0;
        for (int i = 0; i < seats.length; i++)
            if (seats[i] != null && seats[i].cpu())
                n++;
        return n;
    }

    int seatOf(Session s) {
        for (int i = 0; i < seats.length; i++)
            if (seats[i] != null && seats[i].session == s)
                return i;
        return -1;
    }

    int seatOfId(int id) {
        for (int i = 0; i < seats.length; i++)
            if (seats[i] != null && seats[i].id == id)
                return i;
        return -1;
    }

    /** Sends m to every player seated here, except one session (null = none). */
    void broadcast(Msg m, Session except) {
        for (int i = 0; i < seats.length; i++)
            if (seats[i] != null && !seats[i].cpu() && seats[i].session != except)
                seats[i].session.send(m);
    }

    /** 8: a seated player, with the host and the seat count. */
    Msg seatMsg(int idx) {
        Seat s = seats[idx];
        Msg m = new Msg(8).b(idx).i(s.id).u(s.name).s(Data.LEVEL_ICON_BASE + s.level()).i(s.exp);
        for (int slot = 0; slot < 6; slot++)
            m.s(s.part(slot));
        return m.i(ownerId).b(maxPlayers).b(2);
    }

    /** A free seat, on the team with fewer players (ties: the even team); -1 when full. */
    private int freeSeat() {
        int even = 0, odd = 0;
        for (int i = 0; i < maxPlayers; i++)
            if (seats[i] != null) {
                if (i % 2 == 0)
                    even++;
                else
                    odd++;
            }
        int first = even <= odd ? 0 : 1;
        for (int pass = 0; pass < 2; pass++)
            for (int i = (first + pass) % 2; i < maxPlayers; i += 2)
                if (seats[i] == null)
                    return i;
        return -1;
    }

    /** Seats the player (76, the seats, 75, 19, ready flags), or says why not. */
    void join(Session s, String pw) {
        if (match != null) {
            s.notice("Khu v\u1ef1c " + label() + " \u0111ang thi \u0111\u1ea5u.");
            return;
        }
        if (password.length() > 0 && !password.equals(pw)) {
            if (pw.length() == 0)
                s.send(new Msg(-28).b(1));
            else
                s.notice("Sai m\u1eadt kh\u1ea9u khu v\u1ef1c.");
            return;
        }
        // the money for the bet is checked when the player gets ready and when the match starts
        int idx = freeSeat();
        for (int i = 0; i < maxPlayers && idx < 0; i++)
            if (seats[i] != null && seats[i].cpu() && seats[i].id != ownerId) { // a computer gives way
                broadcast(new Msg(14).i(seats[i].id).i(ownerId), null);
                seats[i] = null;
                idx = i;
            }
        if (idx < 0) {
            s.notice("Khu v\u1ef1c " + label() + " \u0111\u00e3 \u0111\u1ee7 ng\u01b0\u1eddi.");
            return;
        }
        if (humanCount() == 0 && Terrain.map(mapId) == null)
            mapId = Terrain.MAPS[RANDOM.nextInt(Terrain.MAPS.length)].id;
        seats[idx] = new Seat(s);
        s.board = this;
        if (!cpuHost && (ownerId == -1 || seatOfId(ownerId) < 0 || seats[seatOfId(ownerId)].cpu()))
            ownerId = s.account.id;
        sendBoardTo(s);
        broadcast(seatMsg(idx), s);
        if (humanCount() + cpuCount() == 1)
            seatComputer(1 - idx % 2, s.account.exp, false);
    }

    /** A computer player takes seat 0 as the host, ready, and waits for players. */
    void hostComputer() {
        cpuHost = true;
        seats[0] = new Seat(world.nextCpuId(), CPU_NAMES[RANDOM.nextInt(CPU_NAMES.length)], 0, outfit());
        seats[0].ready = true;
        ownerId = seats[0].id;
    }

    /** The whole board for one player: 76, 8 per seat, 75, 19, 16 per ready player. */
    void sendBoardTo(Session s) {
        s.send(new Msg(76).b(room).b(number).u(name).b(tier));
        for (int i = 0; i < seats.length; i++)
            if (seats[i] != null)
                s.send(seatMsg(i));
        s.send(new Msg(75).b(mapId));
        s.send(new Msg(19).s(0).i(bet));
        for (int i = 0; i < seats.length; i++)
            if (seats[i] != null && seats[i].ready)
                s.send(new Msg(16).i(seats[i].id).z(true));
    }

    /** The player's parts changed: the seat again to everyone. */
    void refreshSeat(Session s) {
        int idx = seatOf(s);
        if (idx >= 0 && match == null)
            broadcast(seatMsg(idx), null);
    }

    /**
     * The player leaves (14 to everyone here, the leaver included). In a match the player's
     * soldier is out. The host's seat passes on; a board left to computer players empties.
     */
    void leave(Session s, boolean quietly) {
        int idx = seatOf(s);
        if (idx < 0) {
            if (s.board == this)
                s.board = null;
            return;
        }
        int id = seats[idx].id;
        if (match != null)
            match.onLeave(idx);
        seats[idx] = null;
        s.board = null;
        if (ownerId == id) {
            ownerId = -1;
            for (int i = 0; i < seats.length; i++)
                if (seats[i] != null && !seats[i].cpu()) {
                    ownerId = seats[i].id;
                    break;
                }
        }
        Msg m = new Msg(14).i(id).i(ownerId);
        s.send(m);
        broadcast(m, null);
        if (humanCount() == 0) {
            for (int i = 0; i < seats.length; i++)
                seats[i] = null;
            if (match != null)
                match.stop();
            match = null;
            ownerId = -1;
            password = "";
            if (!training)
                mapId = 100;
            if (cpuHost)
                hostComputer();
            if (training || number > 6)
                world.boards.remove(this);
        }
    }

    private boolean isOwner(Session s) {
        return s.account.id == ownerId;
    }

    // ---- table requests ----

    void handle(Session s, byte cmd, DataInputStream in) throws IOException {
        int idx = seatOf(s);
        if (idx < 0)
            return;
        if (match != null && match.handle(s, idx, cmd, in))
            return;
        switch (cmd) {
            case 14: // leaveBoard(): leave
                leave(s, false);
                return;
            case 38: // requestLeave(flag, id)
                in.readBoolean();
                in.readInt();
                leave(s, false);
                return;
            case 9: // sendChat(text): to the others at the table
                broadcast(new Msg(9).i(s.account.id).u(in.readUTF()), s);
                return;
            case 16: { // setReady(ready)
                boolean ready = in.readBoolean();
                if (ready && s.account.money < bet) {
                    s.notice("B\u1ea1n kh\u00f4ng \u0111\u1ee7 " + bet + " xu \u0111\u1ec3 c\u01b0\u1ee3c.");
                    return;
                }
                seats[idx].ready = ready;
                broadcast(new Msg(16).i(s.account.id).z(ready), null);
                if (cpuHost && ready)
                    world.later(CPU_HOST_WAIT, new Runnable() {
                        public void run() {
                            if (match == null && cpuHost && seatOfId(ownerId) >= 0 && everyoneReady())
                                start(null);
                        }
                    });
                return;
            }
            case 19: { // setBet(bet)
                int value = in.readInt();
                if (!isOwner(s)) {
                    s.notice("Ch\u1ec9 ch\u1ee7 khu v\u1ef1c \u0111\u01b0\u1ee3c \u0111\u1eb7t c\u01b0\u1ee3c.");
                    return;
                }
                if (value < 0 || value > s.account.money) {
                    s.notice("B\u1ea1n kh\u00f4ng \u0111\u1ee7 " + value + " xu.");
                    return;
                }
                bet = value;
                for (int i = 0; i < seats.length; i++)
                    if (seats[i] != null && !seats[i].cpu())
                        seats[i].ready = false;
                broadcast(new Msg(19).s(0).i(bet), null);
                for (int i = 0; i < seats.length; i++)
                    if (seats[i] != null && seats[i].cpu()) { // a computer player takes the bet
                        seats[i].ready = true;
                        broadcast(new Msg(16).i(seats[i].id).z(true), null);
                    }
                return;
            }
            case 11: { // kick(playerId)
                int id = in.readInt();
                int target = seatOfId(id);
                if (!isOwner(s) || target < 0 || target == idx) {
                    s.notice(isOwner(s) ? "" : "Ch\u1ec9 ch\u1ee7 khu v\u1ef1c \u0111\u01b0\u1ee3c \u0111u\u1ed5i ng\u01b0\u1eddi.");
                    return;
                }
                if (seats[target].ready) {
                    s.notice(seats[target].name + " \u0111\u00e3 s\u1eb5n s\u00e0ng, kh\u00f4ng th\u1ec3 \u0111u\u1ed5i.");
                    return;
                }
                Seat kicked = seats[target];
                broadcast(new Msg(11).s(0).i(id).u("B\u1ea1n \u0111\u00e3 b\u1ecb ch\u1ee7 khu v\u1ef1c m\u1eddi ra."), null);
                if (kicked.cpu()) {
                    seats[target] = null;
                    broadcast(new Msg(14).i(id).i(ownerId), null);
                } else {
                    seats[target] = null;
                    kicked.session.board = null;
                }
                return;
            }
            case 20: // startMatch(): the host starts the match
                start(s);
                return;
            case 71: { // changeSeat(): to the other team
                for (int i = (idx + 1) % 2; i < maxPlayers; i += 2)
                    if (seats[i] == null) {
                        seats[i] = seats[idx];
                        seats[idx] = null;
                        broadcast(new Msg(71).i(s.account.id).b(i), null);
                        return;
                    }
                s.notice("\u0110\u1ed9i b\u00ean kia \u0111\u00e3 \u0111\u1ee7 ng\u01b0\u1eddi.");
                return;
            }
            case 30: { // setMaxPlayers(n)
                int n = in.readByte();
                if (!isOwner(s) || (n != 2 && n != 4 && n != 6 && n != 8)) {
                    s.notice(isOwner(s) ? "" : "Ch\u1ec9 ch\u1ee7 khu v\u1ef1c \u0111\u01b0\u1ee3c \u0111\u1ed5i s\u1ed1 ng\u01b0\u1eddi.");
                    return;
                }
                int seated = humanCount() + cpuCount();
                if (seated > n) {
                    s.notice("\u0110ang c\u00f3 " + seated + " ng\u01b0\u1eddi trong khu v\u1ef1c.");
                    return;
                }
                // players beyond the new limit move down to free seats of their team, else any
                for (int i = n; i < seats.length; i++) {
                    if (seats[i] == null)
                        continue;
                    int to = -1;
                    for (int j = i % 2; j < n && to < 0; j += 2)
                        if (seats[j] == null)
                            to = j;
                    for (int j = 0; j < n && to < 0; j++)
                        if (seats[j] == null)
                            to = j;
                    seats[to] = seats[i];
                    seats[i] = null;
                    broadcast(new Msg(71).i(seats[to].id).b(to), null);
                }
                maxPlayers = n;
                for (int i = 0; i < seats.length; i++)
                    if (seats[i] != null)
                        broadcast(seatMsg(i), null);
                for (int i = 0; i < seats.length; i++) // 8 seats a player afresh: the ready flags again
                    if (seats[i] != null && seats[i].ready)
                        broadcast(new Msg(16).i(seats[i].id).z(true), null);
                return;
            }
            case 31: { // setName(name)
                String newName = in.readUTF().trim();
                if (!isOwner(s) || newName.length() == 0) {
                    s.notice(isOwner(s) ? "" : "Ch\u1ec9 ch\u1ee7 khu v\u1ef1c \u0111\u01b0\u1ee3c \u0111\u1ed5i t\u00ean.");
                    return;
                }
                name = newName;
                broadcast(new Msg(76).b(room).b(number).u(name).b(tier), null);
                return;
            }
            case 35: { // submitGift(text): the host's number prompt sets the board password
                String text = in.readUTF().trim();
                if (!isOwner(s)) {
                    s.notice("Ch\u1ec9 ch\u1ee7 khu v\u1ef1c \u0111\u01b0\u1ee3c \u0111\u1eb7t m\u1eadt kh\u1ea9u.");
                    return;
                }
                password = text;
                s.notice(text.length() == 0 ? "\u0110\u00e3 b\u1ecf m\u1eadt kh\u1ea9u khu v\u1ef1c." : "\u0110\u00e3 \u0111\u1eb7t m\u1eadt kh\u1ea9u khu v\u1ef1c.");
                return;
            }
            case 37: { // viewPlayer(id): 48 with the player's card
                int target = seatOfId(in.readInt());
                if (target < 0) {
                    s.notice("");
                    return;
                }
                Seat t = seats[target];
                String text = t.name + "\nC\u1ea5p " + t.level() + ", " + t.exp + " kinh nghi\u1ec7m"
                        + (t.cpu() ? "\nM\u00e1y" : "\n" + t.session.account.cups + " c\u00fap");
                s.send(new Msg(48).u(text).u(""));
                return;
            }
            case 75: { // selectMap(mapId)
                int id = in.readByte();
                if (!isOwner(s) || (id != 100 && Terrain.map(id) == null)) {
                    s.notice(isOwner(s) ? "Kh\u00f4ng c\u00f3 b\u1ea3n \u0111\u1ed3 n\u00e0y." : "Ch\u1ec9 ch\u1ee7 khu v\u1ef1c \u0111\u01b0\u1ee3c ch\u1ecdn b\u1ea3n \u0111\u1ed3.");
                    return;
                }
                mapId = id;
                broadcast(new Msg(75).b(mapId), null);
                s.notice(""); // hides the wait banner the map list started
                return;
            }
            default:
                GameServer.log("table request " + cmd + " not for a table: dropped");
                return;
        }
    }

    /** Every player here other than the host is ready and has the money for the bet. */
    private boolean everyoneReady() {
        for (int i = 0; i < seats.length; i++) {
            Seat t = seats[i];
            if (t != null && !t.cpu() && (t.id != ownerId && !t.ready || t.session.account.money < bet))
                return false;
        }
        return humanCount() > 0;
    }

    /**
     * 20 from the host (s; null is the computer host): everyone else ready, money for the bet; a
     * computer fills an empty team.
     */
    private void start(Session s) {
        if (s != null && !isOwner(s)) {
            s.notice("Ch\u1ec9 ch\u1ee7 khu v\u1ef1c \u0111\u01b0\u1ee3c b\u1eaft \u0111\u1ea7u.");
            return;
        }
        for (int i = 0; s != null && i < seats.length; i++) {
            Seat t = seats[i];
            if (t == null || t.cpu())
                continue;
            if (t.id != ownerId && !t.ready) {
                s.notice(t.name + " ch\u01b0a s\u1eb5n s\u00e0ng.");
                return;
            }
            if (t.session.account.money < bet) {
                s.notice(t.name + " kh\u00f4ng \u0111\u1ee7 " + bet + " xu.");
                return;
            }
        }
        boolean even = false, odd = false;
        for (int i = 0; i < seats.length; i++)
            if (seats[i] != null) {
                if (i % 2 == 0)
                    even = true;
                else
                    odd = true;
            }
        if (!even || !odd)
            seatComputer(even ? 1 : 0, s != null ? s.account.exp : 0);
        match = new Match(this);
        match.start();
        if (s != null)
            s.notice(""); // ends the host's wait banner
    }

    /** A computer player takes the first free seat of that parity (8 and 16 to the table). */
    int seatComputer(int parity, int exp) {
        return seatComputer(parity, exp, true);
    }

    /** A computer player takes the first free seat of that parity, ready or not (8, 16 if ready). */
    int seatComputer(int parity, int exp, boolean ready) {
        for (int i = parity; i < maxPlayers; i += 2)
            if (seats[i] == null) {
                Seat cpu = new Seat(world.nextCpuId(), CPU_NAMES[RANDOM.nextInt(CPU_NAMES.length)], exp, outfit());
                cpu.ready = ready;
                seats[i] = cpu;
                broadcast(seatMsg(i), null);
                if (ready)
                    broadcast(new Msg(16).i(cpu.id).z(true), null);
                return i;
            }
        return -1;
    }

    /** The six parts of a computer player: a hair, an outfit and a gun. */
    private static int[] outfit() {
        int outfit = RANDOM.nextInt(Data.OUTFIT.length);
        int[] parts = new int[6];
        int[] hair = {0, 6, 11, 16, 21};
        int[] guns = {57, 27, 54, 58, 56};
        int[] fields = new int[6];
        fields[Data.PRIMARY_GUN] = hair[RANDOM.nextInt(hair.length)];
        fields[Data.HEAD_PART] = Data.OUTFIT[outfit][0];
        fields[Data.BODY_PART] = Data.OUTFIT[outfit][1];
        fields[Data.AUX_PART] = Data.OUTFIT[outfit][2];
        fields[Data.SECONDARY_GUN] = Data.OUTFIT[outfit][3];
        fields[Data.WEAPON] = guns[RANDOM.nextInt(guns.length)];
        for (int slot = 0; slot < 6; slot++)
            parts[slot] = fields[Data.FIELD_OF_SLOT[slot]];
        return parts;
    }

    /** 54: a private board, the player against a computer player, and the match at once. */
    static void startTraining(Session s) {
        if (s.board != null)
            s.board.leave(s, true);
        World world = s.world;
        Board b = new Board(world, 1, 0, 0, true);
        world.boards.add(b);
        b.seats[0] = new Seat(s);
        b.ownerId = s.account.id;
        s.board = b;
        s.send(b.seatMsg(0));
        b.seatComputer(1, 0);
        b.match = new Match(b);
        b.match.start();
    }
}
