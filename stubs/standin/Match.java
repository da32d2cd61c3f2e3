package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the game server's match: positions, hit points and turns of the seated soldiers,
 * the wind, the shots (their paths computed from angle, power and wind over the map's ground,
 * with the step of ConfigForm.drawTrajectory: per step the velocity gains the wind and gravity,
 * the barrel vector of 50 px being full power), blasts that carve the ground and hurt whoever
 * is near, falls, deaths, items, the skill, the computer player's turns, and the result.
 */
final class Match {

    static final int TURN_SECONDS = 30;
    static final int STEPS = 80;
    static final float GRAVITY = 2.5f;
    static final float WIND_FACTOR = 2.0f;
    static final int BARREL = 50;
    static final int MAX_CHARGE = 30;
    static final int MAX_PATH = 300;

    final Board board;
    final World world;
    Terrain terrain;
    int mapId;
    final int[] x = new int[8], y = new int[8], hp = new int[8], maxHp = new int[8], rage = new int[8];
    final boolean[] inMatch = new boolean[8], alive = new boolean[8], skill = new boolean[8], fly = new boolean[8];
    int turn = -1;
    int windX, windY;
    /** Aiming, a shot in the air, or its results shown. */
    private int phase;
    private static final int AIM = 0, FLIGHT = 1, SETTLE = 2, OVER = 3;
    /** Bumped at every step, so that timers of an earlier step do nothing. */
    private int token;
    /** The shooter's client reported its shot (61). */
    private boolean shooterFlushed;
    private int[] pendingShot;
    private final int[] damageDone = new int[8];

    Match(Board board) {
        this.board = board;
        this.world = board.world;
    }

    // ---- start ----

    void start() {
        mapId = board.mapId;
        if (Terrain.map(mapId) == null)
            mapId = Terrain.MAPS[Board.RANDOM.nextInt(Terrain.MAPS.length)].id;
        terrain = new Terrain(Terrain.map(mapId));
        List<Integer> guns = new ArrayList<Integer>();
        for (int i = 0; i < 8; i++) {
            Board.Seat s = board.seats[i];
            if (s == null)
                continue;
            inMatch[i] = alive[i] = true;
            maxHp[i] = hp[i] = s.cpu() ? (board.training ? 600 : 800 + 20 * s.level()) : s.session.account.statValues()[0];
            placeAtSpawn(i);
            if (!guns.contains(s.weapon()))
                guns.add(s.weapon());
            if (!s.cpu())
                s.session.account.money -= board.bet;
        }
        windX = windY = 0;
        Msg m = new Msg(20).b(mapId).b(TURN_SECONDS);
        for (int i = 0; i < 8; i++) {
            if (!inMatch[i]) {
                m.s(-1);
                continue;
            }
            m.s(x[i]).s(y[i]).s(hp[i]).s(STEPS);
        }
        m.b(0).b(guns.size());
        for (int i = 0; i < guns.size(); i++)
            m.s(guns.get(i));
        for (int i = 0; i < 8; i++) {
            Board.Seat s = board.seats[i];
            if (s == null || s.cpu())
                continue;
            s.session.send(new Msg(75).b(mapId));
            s.session.send(m);
            s.session.sendMoney();
            Msg counts = new Msg(-10);
            for (int k = 0; k < 8; k++)
                counts.b(k < s.session.account.bag.size() ? s.session.account.bag.get(k).qty : 0);
            s.session.send(counts);
            s.session.send(new Msg(25).b(windX).b(windY));
        }
        phase = SETTLE;
        final int t = ++token;
        // the first turn once the clients have fetched the bullet images
        world.later(1500, new Runnable() {
            public void run() {
                if (t == token)
                    nextTurn();
            }
        });
    }

    /** Even seats on the left half, odd seats on the right, each on the ground. */
    private void placeAtSpawn(int i) {
        int w = terrain.width;
        int k = i / 2;
        for (int tries = 0; tries < 40; tries++) {
            int base = i % 2 == 0 ? w / 10 + k * w / 12 : w - w / 10 - k * w / 12;
            int sx = Math.max(20, Math.min(w - 20, base + (tries == 0 ? 0 : Board.RANDOM.nextInt(w / 3) - w / 6)));
            int sy = terrain.groundBelow(sx, 0);
            if (sy > 40) {
                x[i] = sx;
                y[i] = sy;
                return;
            }
        }
        x[i] = w / 2;
        y[i] = Math.max(0, terrain.groundBelow(w / 2, 0));
    }

    void stop() {
        token++;
        phase = OVER;
    }

    private void toAll(Msg m) {
        board.broadcast(m, null);
    }

    // ---- turns ----

    private void nextTurn() {
        if (phase == OVER)
            return;
        int next = -1;
        for (int k = 1; k <= 8; k++) {
            int i = (turn + k + 8) % 8;
            if (alive[i]) {
                next = i;
                break;
            }
        }
        if (next < 0)
            return;
        turn = next;
        phase = AIM;
        shooterFlushed = false;
        windX = Board.RANDOM.nextInt(17) - 8;
        windY = Board.RANDOM.nextInt(9) - 4;
        toAll(new Msg(25).b(windX).b(windY));
        toAll(new Msg(24).b(turn).s(x[turn]).s(y[turn]).b(0));
        final int t = ++token;
        if (board.seats[turn].cpu()) {
            world.later(1500, new Runnable() {
                public void run() {
                    if (t == token)
                        cpuMove();
                }
            });
        } else {
            world.later((TURN_SECONDS + 3) * 1000L, new Runnable() {
                public void run() {
                    if (t == token && phase == AIM)
                        nextTurn();
                }
            });
        }
    }

    // ---- requests during the match ----

    /** Match requests; false when the request is not one (the table handles it). */
    boolean handle(Session s, int idx, byte cmd, DataInputStream in) throws IOException {
        switch (cmd) {
            case 21: { // sendMove(x, y)
                int nx = in.readShort(), ny = in.readShort();
                if (idx == turn && phase == AIM && alive[idx]) {
                    x[idx] = nx;
                    y[idx] = ny;
                    board.broadcast(new Msg(21).b(idx).s(nx).s(ny), s);
                }
                return true;
            }
            case -64: { // notifyPosition / sendPlace(x, y)
                int nx = in.readShort(), ny = in.readShort();
                if (alive[idx]) {
                    x[idx] = nx;
                    y[idx] = ny;
                    board.broadcast(new Msg(-64).b(idx).s(nx).s(ny), s);
                }
                return true;
            }
            case 22: { // sendAction(type, x, y, angle, power, power2, owner)
                int type = in.readByte(), sx = in.readShort(), sy = in.readShort(), angle = in.readShort();
                int power = in.readByte();
                in.readByte();
                in.readByte();
                if (idx == turn && phase == AIM && alive[idx]) {
                    x[idx] = sx;
                    y[idx] = sy;
                    shoot(idx, type, angle, power);
                }
                return true;
            }
            case 26: { // useSpecialItem(100): the skill
                int item = in.readByte();
                if (item == 100 && idx == turn && phase == AIM && rage[idx] >= 100) {
                    rage[idx] = 0;
                    skill[idx] = true;
                    toAll(new Msg(26).b(idx).b(100).s(0));
                    toAll(new Msg(113).b(idx).b(0));
                } else {
                    s.notice("Ch\u01b0a d\u00f9ng \u0111\u01b0\u1ee3c k\u1ef9 n\u0103ng.");
                }
                return true;
            }
            case 61: // reportShotSettled(): the shooter's client has fired and settled; the turn may pass
                if (idx == turn && (phase == FLIGHT || phase == SETTLE) && !shooterFlushed) {
                    shooterFlushed = true;
                    if (phase == SETTLE)
                        passTurnIn(800);
                }
                return true;
            case 62: // skipTurn(): skip the turn
                if (idx == turn && phase == AIM)
                    nextTurn();
                return true;
            case 9: // sendChat(text) in the match
                board.broadcast(new Msg(9).i(s.account.id).u(in.readUTF()), s);
                return true;
            case 14: // leaveBoard(): leave the match
            case 38:
                return false;
            default:
                GameServer.log("request " + cmd + " during a match: dropped");
                return true;
        }
    }

    /** 43/46 in the match: a battle item on the player's own turn (26, then its effect). */
    void useItem(Session s, World.Stack stack) {
        int idx = board.seatOf(s);
        if (idx < 0 || idx != turn || phase != AIM || !alive[idx]) {
            s.notice("Ch\u1ec9 d\u00f9ng v\u1eadt ph\u1ea9m trong l\u01b0\u1ee3t c\u1ee7a b\u1ea1n.");
            return;
        }
        int code = stack.item.code;
        int value = code == Data.CODE_HEAL ? 300 : code == Data.CODE_TEAM_HEAL ? 150 : 0;
        toAll(new Msg(26).b(idx).b(code).s(value));
        if (code == Data.CODE_HEAL)
            heal(idx, value);
        else if (code == Data.CODE_TEAM_HEAL) {
            for (int i = idx % 2; i < 8; i += 2)
                if (alive[i])
                    heal(i, value);
        } else if (code == Data.CODE_FLY)
            fly[idx] = true;
        s.consume(stack);
    }

    private void heal(int i, int value) {
        hp[i] = Math.min(maxHp[i], hp[i] + value);
        toAll(hpMsg(i));
    }

    private Msg hpMsg(int i) {
        return new Msg(51).b(i).s(Math.max(0, hp[i])).b(Math.max(0, hp[i]) * 25 / Math.max(1, maxHp[i]));
    }

    void onLeave(int idx) {
        if (!inMatch[idx])
            return;
        alive[idx] = false;
        inMatch[idx] = false;
        if (phase == OVER)
            return;
        if (checkEnd())
            return;
        if (idx == turn && phase == AIM)
            nextTurn();
    }

    // ---- shots ----

    /** One simulated shot: the points, and where and on whom it ended. */
    static final class Shot {
        final List<int[]> points = new ArrayList<int[]>();
        boolean exploded;
        int hitSeat = -1;
    }

    /**
     * The path from (sx, sy - 11) with velocity barrel * power / maxCharge along the angle, per
     * step as ConfigForm.drawTrajectory: next = pos + v + a/2, v += a, a = wind * 2 / 100 plus
     * gravity 2.5 (screen y down). It ends in the ground, on a soldier's body (other than the
     * shooter's while the shell leaves it) or past the map's sides or bottom.
     */
    Shot simulate(int shooter, int sx, int sy, int angle, int power, int onlyTarget) {
        Shot shot = new Shot();
        double speed = BARREL * Math.max(0, Math.min(power, MAX_CHARGE)) / (double) MAX_CHARGE;
        double vx = speed * Math.cos(Math.toRadians(angle));
        double vy = -speed * Math.sin(Math.toRadians(angle));
        double ax = windX * WIND_FACTOR / 100.0;
        double ay = windY * WIND_FACTOR / 100.0 + GRAVITY;
        double px = sx, py = sy - 11;
        shot.points.add(new int[] {(int) px, (int) py});
        boolean leftShooter = false;
        for (int step = 0; step < MAX_PATH; step++) {
            double nx = px + vx + ax / 2, ny = py + vy + ay / 2;
            vx += ax;
            vy += ay;
            int n = (int) Math.max(1, Math.ceil(Math.max(Math.abs(nx - px), Math.abs(ny - py))));
            for (int k = 1; k <= n; k++) {
                int qx = (int) Math.round(px + (nx - px) * k / n);
                int qy = (int) Math.round(py + (ny - py) * k / n);
                if (!leftShooter && !inBody(shooter, qx, qy))
                    leftShooter = true;
                int body = -1;
                for (int i = 0; i < 8; i++)
                    if (alive[i] && (i != shooter || leftShooter) && (onlyTarget < 0 || i == onlyTarget) && inBody(i, qx, qy))
                        body = i;
                if (body >= 0 || terrain.solidAt(qx, qy)) {
                    shot.points.add(new int[] {qx, qy});
                    shot.exploded = true;
                    shot.hitSeat = body;
                    return shot;
                }
            }
            px = nx;
            py = ny;
            shot.points.add(new int[] {(int) px, (int) py});
            if (px < -100 || px > terrain.width + 100 || py > terrain.height + 100)
                return shot;
        }
        return shot;
    }

    /** The box Projectile.explode tests for a direct hit: x - 15 .. x + 15, y - 40 .. y + 5. */
    private boolean inBody(int i, int qx, int qy) {
        return qx >= x[i] - 15 && qx <= x[i] + 15 && qy >= y[i] - 40 && qy <= y[i] + 5;
    }

    private void shoot(int idx, int type, int angle, int power) {
        Shot shot = simulate(idx, x[idx], y[idx], angle, power, -1);
        phase = FLIGHT;
        int[] end = shot.points.get(shot.points.size() - 1);
        pendingShot = new int[] {idx, type, end[0], end[1], shot.exploded ? 1 : 0, shot.hitSeat};
        // 22, absolute path (shoot type 1), one bullet
        Msg m = new Msg(22).b(1).b(skill[idx] ? 1 : 0).b(idx).b(type).s(x[idx]).s(y[idx]).s(angle);
        if (type == 17 || type == 19)
            m.b(0);
        if (type == 14 || type == 40)
            m.b(angle).b(power);
        if (type == 44 || type == 45 || type == 47)
            m.b(angle);
        m.b(power).b(1).s(shot.points.size());
        for (int i = 0; i < shot.points.size(); i++)
            m.s(shot.points.get(i)[0]).s(shot.points.get(i)[1]);
        if (type == 48)
            m.b(0);
        m.b(0);
        toAll(m);
        // the blast when the shell lands on the clients (one path point per 50 ms frame)
        final int t = ++token;
        world.later(shot.points.size() * 50L + 300, new Runnable() {
            public void run() {
                if (t == token && phase == FLIGHT)
                    results();
            }
        });
    }

    /** The blast: ground carved, damage, falls, rage, bonus, then the end or the next turn. */
    private void results() {
        int[] p = pendingShot;
        pendingShot = null;
        if (p == null)
            return;
        int shooter = p[0], kind = p[1], ex = p[2], ey = p[3];
        boolean exploded = p[4] == 1;
        int gun = Data.gunOfPart(board.seats[shooter] == null ? 57 : board.seats[shooter].weapon());
        int total = 0;
        int kills = 0;
        int[] before = hp.clone();
        if (exploded) {
            terrain.carve(ex, ey, kind);
            int base = Data.GUN_DAMAGE[Math.max(0, Math.min(gun, Data.GUN_DAMAGE.length - 1))];
            if (board.seats[shooter] != null && !board.seats[shooter].cpu())
                base += base * board.seats[shooter].session.account.statValues()[2] / 100;
            if (skill[shooter])
                base = base * 3 / 2;
            if (board.training && board.seats[shooter] != null && board.seats[shooter].cpu())
                base = base * 3 / 5; // the training's computer hits softly
            for (int i = 0; i < 8; i++) {
                if (!alive[i])
                    continue;
                double d = Math.hypot(ex - x[i], ey - (y[i] - 15));
                int dmg;
                if (i == p[5])
                    dmg = base;
                else if (d < Data.BLAST_RADIUS)
                    dmg = (int) (base * (1 - d / Data.BLAST_RADIUS) * 0.8);
                else
                    continue;
                if (board.seats[i] != null && !board.seats[i].cpu())
                    dmg = dmg * 100 / (100 + board.seats[i].session.account.statValues()[1]);
                if (dmg <= 0)
                    continue;
                hp[i] -= dmg;
                if (i % 2 != shooter % 2)
                    total += dmg;
                rage[i] = Math.min(100, rage[i] + dmg / 4);
                toAll(new Msg(113).b(i).b(rage[i]));
            }
            if (fly[shooter] && alive[shooter]) {
                x[shooter] = ex;
                y[shooter] = Math.max(0, terrain.groundBelow(ex, ey - 20));
                toAll(new Msg(53).b(shooter).s(x[shooter]).s(y[shooter]));
            }
        }
        skill[shooter] = false;
        fly[shooter] = false;
        // falls into the holes
        for (int i = 0; i < 8; i++) {
            if (!alive[i] || terrain.solidAt(x[i], y[i]))
                continue;
            int gy = terrain.groundBelow(x[i], y[i]);
            if (gy < 0)
                hp[i] = 0;
            else
                y[i] = gy;
        }
        for (int i = 0; i < 8; i++) {
            if (!alive[i])
                continue;
            if (hp[i] != before[i])
                toAll(hpMsg(i));
            if (hp[i] <= 0) {
                alive[i] = false;
                if (i % 2 != shooter % 2)
                    kills++;
            }
        }
        damageDone[shooter] += total;
        Board.Seat s = board.seats[shooter];
        if (s != null && !s.cpu() && total > 0) {
            World.Account a = s.session.account;
            int bonus = total / 10;
            a.money += bonus;
            toAll(new Msg(52).i(a.id).i(bonus).i(a.money));
            int expAdd = total / 20 + kills * 10;
            gainExp(s.session, expAdd);
        }
        if (checkEnd())
            return;
        phase = SETTLE;
        // the next turn once the shooter's client has reported (61); a computer's shot, or a
        // client that never reports, waits a little longer
        passTurnIn(shooterFlushed || s == null || s.cpu() ? 1200 : 4000);
    }

    private void passTurnIn(long ms) {
        final int t = ++token;
        world.later(ms, new Runnable() {
            public void run() {
                if (t == token && phase == SETTLE)
                    nextTurn();
            }
        });
    }

    private void gainExp(Session s, int expAdd) {
        World.Account a = s.account;
        int before = a.level();
        a.exp += expAdd;
        int after = a.level();
        if (after > before)
            a.points += 3 * (after - before);
        s.send(new Msg(97).s(expAdd).i(a.exp).b(0));
    }

    // ---- the computer player ----

    /** Walks a little towards the nearest enemy (21), then aims and fires. */
    private void cpuMove() {
        final int me = turn;
        int target = nearestEnemy(me);
        if (target < 0) {
            nextTurn();
            return;
        }
        int dir = x[target] > x[me] ? 1 : -1;
        int dist = Math.abs(x[target] - x[me]);
        if (dist > 700 || Board.RANDOM.nextInt(3) == 0) {
            int step = dir * (20 + Board.RANDOM.nextInt(30));
            int nx = Math.max(15, Math.min(terrain.width - 15, x[me] + step));
            int ny = terrain.groundBelow(nx, Math.max(0, y[me] - 20));
            if (ny > 0 && Math.abs(ny - y[me]) < 20) {
                x[me] = nx;
                y[me] = ny;
                toAll(new Msg(21).b(me).s(nx).s(ny));
            }
        }
        final int t = ++token;
        world.later(1000, new Runnable() {
            public void run() {
                if (t == token)
                    cpuShoot(me);
            }
        });
    }

    private int nearestEnemy(int me) {
        int best = -1;
        for (int i = 0; i < 8; i++)
            if (alive[i] && i % 2 != me % 2 && (best < 0 || Math.abs(x[i] - x[me]) < Math.abs(x[best] - x[me])))
                best = i;
        return best;
    }

    /** The angle and power whose path lands nearest the target, off by a little. */
    private void cpuShoot(int me) {
        int target = nearestEnemy(me);
        if (target < 0) {
            nextTurn();
            return;
        }
        boolean right = x[target] >= x[me];
        int bestAngle = 45, bestPower = 20;
        double bestDist = Double.MAX_VALUE;
        for (int a = 20; a <= 80; a += 5) {
            int angle = right ? a : 180 - a;
            for (int power = 6; power <= MAX_CHARGE; power++) {
                Shot shot = simulate(me, x[me], y[me], angle, power, target);
                int[] end = shot.points.get(shot.points.size() - 1);
                double d = shot.hitSeat == target ? 0 : Math.hypot(end[0] - x[target], end[1] - y[target]);
                if (d < bestDist) {
                    bestDist = d;
                    bestAngle = angle;
                    bestPower = power;
                }
            }
        }
        // a computer that never misses is no fun: often a few charge points off, more so in training
        int power = bestPower;
        if (Board.RANDOM.nextInt(board.training ? 5 : 3) > (board.training ? 1 : 0)) {
            int miss = board.training ? 2 + Board.RANDOM.nextInt(4) : 1 + Board.RANDOM.nextInt(3);
            power += Board.RANDOM.nextBoolean() ? miss : -miss;
        }
        power = Math.max(1, Math.min(MAX_CHARGE, power));
        Board.Seat s = board.seats[me];
        int type = Data.bulletOfGun(Data.gunOfPart(s.weapon()));
        shoot(me, type, bestAngle, power);
    }

    // ---- the end ----

    /** When a team is out: 50 to each player (1 won, 2 draw, 0 lost), then money (105) and exp (97). */
    private boolean checkEnd() {
        boolean even = false, odd = false;
        for (int i = 0; i < 8; i++)
            if (alive[i]) {
                if (i % 2 == 0)
                    even = true;
                else
                    odd = true;
            }
        if (even && odd)
            return false;
        phase = OVER;
        token++;
        int winners = even ? 0 : odd ? 1 : -1;
        int humans = 0;
        for (int i = 0; i < 8; i++)
            if (board.seats[i] != null && !board.seats[i].cpu())
                humans++;
        int pot = board.bet * Math.max(1, humans);
        int winnerHumans = 0;
        for (int i = 0; i < 8; i++)
            if (board.seats[i] != null && !board.seats[i].cpu() && i % 2 == winners)
                winnerHumans++;
        for (int i = 0; i < 8; i++) {
            Board.Seat s = board.seats[i];
            if (s == null || s.cpu() || !inMatch[i])
                continue;
            World.Account a = s.session.account;
            int result = winners < 0 ? 2 : i % 2 == winners ? 1 : 0;
            int exp = result == 1 ? 30 : result == 2 ? 15 : 10;
            int money;
            if (result == 2) {
                money = board.bet;
            } else if (result == 1) {
                // the stake back plus an equal share of the pot, or double against the computer
                money = board.bet + Math.max(board.bet, pot / Math.max(1, winnerHumans) - board.bet);
                a.cups++;
            } else {
                money = 0;
            }
            a.money += money;
            s.session.send(new Msg(50).b(result).s(exp).i(money - board.bet).s(0).b(0));
            s.session.sendMoney();
            gainExp(s.session, exp);
            s.ready = false;
        }
        board.match = null;
        for (int i = 0; i < 8; i++)
            if (board.seats[i] != null && board.seats[i].cpu())
                board.seats[i].ready = true;
        return true;
    }
}
