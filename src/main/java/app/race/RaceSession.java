package app.race;

import com.GameCanvas;
import com.RaceConfig;
import com.SaveData;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import util.Device;

/**
 * One race: the track of SaveData.track in the colours of series SaveData.cup, the
 * player and five computer racers, their items, the laps and the finish. GameCanvas builds it in
 * state 100 through load, drives it with update and draws it with render.
 */
public final class RaceSession
{
    /** World units between two track nodes, half the road's width and the wall beyond it. */
    static final int SPACING = 60;
    static final int ROAD_HALF = 120;
    static final int WALL = ROAD_HALF + 50;
    /** Nitro is counted in world units driven: a full tank takes 5000. */
    static final int NITRO_MAX = 5000;
    static final int NITRO_BURN = 75;
    static final int NITRO_COIN = 750;
    /** Updates for each of 3, 2, 1; 开始 appears at GO and stays for COUNT_STEP updates. */
    static final int COUNT_STEP = 12;
    static final int GO = 3 * COUNT_STEP;
    static final int SHIELD_TIME = 120;
    static final int BOX_RESPAWN = 100;
    static final int RACERS = 6;
    private static final int VIEW_NODES = 30;
    private static final int FOCAL = 96;
    private static final int[] VIEW_DISTANCE = { 110, 150, 200 };
    private static final int[] VIEW_HEIGHT = { 60, 80, 110 };
    private static final int LOOK_HEIGHT = 18;
    /** Scenery of each series: MeshObject kind 0 subtypes, and -1 for a kind 1 sprite. */
    private static final int[][] SCENERY = { { 10, 11, 1, -1 }, { 1, 2, -1, 3 }, { 2, 3, -1, 1 }, { 10, -1, 3, 11 } };

    public Racer player;
    Racer[] racers;
    /** When the current pause began (0 when not paused), and all paused time so far, in ms. */
    public long pauseStart;
    public long pausedTime;

    ListNode[] nodes;
    int series, track, laps;
    /** Updates since start(), -1 before it. */
    int countdown = -1;
    boolean racing;
    boolean superStart;
    long startTime, pausedAtStart;
    int finishedCount;
    int viewMode;
    private TriangleRenderer renderer;
    private Image background;
    private final Random random = new Random();
    private final Vector3 target = new Vector3();


    /**
     * A new race opens with the cup's intro, subState 0 of state 20.
     */
    public RaceSession()
    {
        GameCanvas.subState = 0;
    }


    /**
     * Builds the race in steps 1..100: the track loop at 1, the road and what stands on it over
     * steps 2..41, the racers at 50 and the camera at 60.
     */
    public final void load(int step)
    {
        if (step == 1)
        {
            series = SaveData.cup;
            track = SaveData.track;
            laps = RaceConfig.trackLapCounts[track];
            buildTrack(readNumbers("/" + RaceConfig.trackIds[track] + ".trk"));
        }
        else if (step <= 41)
        {
            int slice = (nodes.length + 39) / 40;
            for (int i = (step - 2) * slice; i < Math.min(nodes.length, (step - 1) * slice); i++)
            {
                buildNode(i);
            }
        }
        else if (step == 50)
        {
            buildRacers();
        }
        else if (step == 60)
        {
            renderer = new TriangleRenderer();
            renderer.setFocalLength(FOCAL);
            background = Device.loadImage("/" + RaceConfig.backgroundNames[series] + ".png", false);
            placeCamera(true);
        }
    }


    /**
     * Reads the whole numbers of a track file; a # starts a comment that runs to the line's end.
     */
    static int[] readNumbers(String path)
    {
        int[] numbers = new int[64];
        int count = 0;
        try {
            InputStream in = RaceSession.class.getResourceAsStream(path);
            boolean comment = false, inNumber = false, negative = false;
            int value = 0;
            for (int c = in.read(); ; c = in.read())
            {
                if (c >= '0' && c <= '9' && !comment)
                {
                    value = value * 10 + c - '0';
                    inNumber = true;
                    continue;
                }
                if (inNumber)
                {
                    if (count == numbers.length)
                    {
                        int[] grown = new int[count * 2];
                        System.arraycopy(numbers, 0, grown, 0, count);
                        numbers = grown;
                    }
                    numbers[count++] = negative ? -value : value;
                }
                inNumber = false;
                value = 0;
                negative = (c == '-' && !comment);
                if (c == '#')
                {
                    comment = true;
                }
                else if (c == '\n' || c < 0)
                {
                    comment = false;
                }
                if (c < 0)
                {
                    break;
                }
            }
            in.close();
        } catch (Exception e) {
            System.out.println("no track " + path);
        }
        int[] result = new int[count];
        System.arraycopy(numbers, 0, result, 0, count);
        return result;
    }


    /**
     * Lays the centre line out of pieces of three numbers: how many nodes, the turn at each (degrees,
     * positive to the left) and the rise at each. The gap left between the last node and the first
     * is spread over the whole loop, which ObjectList then closes.
     */
    final void buildTrack(int[] pieces)
    {
        int count = 0;
        for (int p = 0; p + 2 < pieces.length; p += 3)
        {
            count += pieces[p];
        }
        nodes = new ListNode[count];
        ObjectList objects = new ObjectList(8);
        int heading = 0, n = 0;
        long x = 0, y = 0, z = 0;
        for (int p = 0; p + 2 < pieces.length; p += 3)
        {
            for (int k = 0; k < pieces[p]; k++, n++)
            {
                ListNode node = new ListNode();
                node.position.set(x, y, z);
                node.turn = pieces[p + 1];
                nodes[n] = node;
                objects.add(node);
                x -= (SPACING * (long) MathUtil.sin(heading)) >> 16;
                z -= (SPACING * (long) MathUtil.cos(heading)) >> 16;
                y += pieces[p + 2];
                heading += node.turn;
            }
        }
        ObjectList.updateAll();
        for (int i = 0; i < count; i++)
        {
            nodes[i].position.add(-x * i / count, -y * i / count, -z * i / count);
        }
        for (int i = 0; i < count; i++)
        {
            nodes[i].heading = MathUtil.angleOf(nodes[(i + 1) % count].position.minus(nodes[i].position));
        }
    }


    /**
     * The heading across node i: half way between the roads that meet there.
     */
    private int edgeHeading(int i)
    {
        int before = nodes[(i + nodes.length - 1) % nodes.length].heading;
        int gap = ((nodes[i].heading - before) % 360 + 540) % 360 - 180;
        return before + gap / 2;
    }


    /**
     * Sets v to the point lateral units right of node i's centre, across the given heading.
     */
    private void across(Vector3 v, int i, int heading, int lateral)
    {
        v.copyFrom(nodes[i].position);
        v.add((lateral * (long) MathUtil.cos(heading)) >> 16, 0, -((lateral * (long) MathUtil.sin(heading)) >> 16));
    }


    /**
     * The road from node i to the next, and the gate, scenery, coins and item boxes on it.
     */
    private void buildNode(int i)
    {
        ListNode node = nodes[i];
        int next = (i + 1) % nodes.length;
        int edge = edgeHeading(i), nextEdge = edgeHeading(next);
        node.road = new Polygon(4);
        across(node.road.vertices[0], i, edge, -ROAD_HALF);
        across(node.road.vertices[1], i, edge, ROAD_HALF);
        across(node.road.vertices[2], next, nextEdge, ROAD_HALF);
        across(node.road.vertices[3], next, nextEdge, -ROAD_HALF);
        node.road.setType(-2);
        node.road.setColor((i / 2) % 2 == 0 ? RaceConfig.shadowColors[series] : (RaceConfig.shadowColors[series] >> 1) & 0x7f7f7f);
        Vector3 spot = new Vector3();
        if (i == 0)
        {
            place(node, 0, 12, node.position, edge);
        }
        else if (i % 5 == 2)
        {
            int side = (i / 5) % 2 == 0 ? -1 : 1;
            int kind = SCENERY[series][(i / 10) % SCENERY[series].length];
            across(spot, i, edge, side * (ROAD_HALF + 70));
            place(node, kind < 0 ? 1 : 0, kind < 0 ? 30 : kind, spot, edge);
        }
        if (i > 10 && i % 12 == 6)
        {
            across(spot, i, edge, (i * 37) % 121 - 60);
            place(node, 1, 31, spot, edge);
        }
        if (i % 40 == 20)
        {
            for (int lateral = -70; lateral <= 70; lateral += 70)
            {
                across(spot, i, edge, lateral);
                place(node, 1, 32, spot, edge);
            }
        }
    }


    private void place(ListNode node, int kind, int subType, Vector3 spot, int heading)
    {
        MeshObject mesh = new MeshObject(kind, subType, spot, 0, 0, 0, -heading);
        mesh.build();
        node.add(mesh);
    }


    /**
     * The player (SaveData.selectedRacer, at the levels of SaveData.upgrades) starts last on the grid,
     * behind five computer racers that are faster in later cups.
     */
    private void buildRacers()
    {
        int racer = SaveData.selectedRacer;
        racers = new Racer[RACERS];
        for (int slot = 0, look = 0; slot < RACERS - 1; slot++, look++)
        {
            if (look == racer)
            {
                look++;
            }
            racers[slot] = new Racer(look, 218 + series * 12 + slot * 5, 30 + series * 5, 30 + slot * 5 + series * 10, true);
            racers[slot].lane = random.nextInt(121) - 60;
            racers[slot].itemDelay = 40;
        }
        player = new Racer(racer, RaceConfig.speedTable[racer][SaveData.upgrades[racer][0]], RaceConfig.accelTable[racer][SaveData.upgrades[racer][1]],
                RaceConfig.safetyTable[racer][SaveData.upgrades[racer][2]], false);
        racers[RACERS - 1] = player;
        for (int slot = 0; slot < RACERS; slot++)
        {
            racers[slot].car.progress = -(slot + 1) * 35;
            racers[slot].car.lateral = slot % 2 == 0 ? -45 : 45;
            locate(racers[slot].car);
        }
    }


    /**
     * Starts the countdown: 3, 2, 1, then 开始, when the race clock starts and the karts may go.
     */
    public final void start()
    {
        countdown = 0;
    }


    public final void update()
    {
        player.tipIndex = -1;
        if (countdown >= 0)
        {
            if (countdown >= GO - 1 && countdown <= GO + 2 && GameCanvas.isKeyPressed(4104))
            {
                superStart = true;
            }
            if (countdown == GO)
            {
                racing = true;
                startTime = System.currentTimeMillis();
                pausedAtStart = pausedTime;
                if (superStart)
                {
                    player.car.speed = player.car.top * 13 / 10;
                }
            }
            countdown++;
        }
        if (GameCanvas.isKeyPressed(1024))
        {
            viewMode = (viewMode + 1) % VIEW_DISTANCE.length;
            placeCamera(true);
        }
        if (GameCanvas.cheatCar && GameCanvas.isKeyPressed(524288))
        {
            player.look = (player.look + 1) % RACERS;
            player.car.polygon.sprite.setActionSet(player.look, false, false, true);
        }
        if (racing)
        {
            for (int i = 0; i < RACERS; i++)
            {
                drive(racers[i]);
            }
            bump();
            for (int i = 0; i < RACERS; i++)
            {
                pickUp(racers[i]);
            }
            finish();
        }
        for (int i = 0; i < nodes.length; i++)
        {
            for (int k = 0; k < nodes[i].objectCount; k++)
            {
                if (nodes[i].objects[k].flags > 0)
                {
                    nodes[i].objects[k].flags--;
                }
            }
        }
        player.pickupIndex = player.itemCount() == 2 ? player.current : -1;
        placeCamera(false);
    }


    /**
     * The race clock: wall time since 开始, less the time spent paused, frozen while paused.
     */
    final long clock()
    {
        if (!racing)
        {
            return 0;
        }
        long now = pauseStart != 0 ? pauseStart : System.currentTimeMillis();
        return now - startTime - (pausedTime - pausedAtStart);
    }


    private void drive(Racer r)
    {
        Kart car = r.car;
        boolean computer = r.computer || r.finishPlace > 0;
        int top = car.top;
        int turn = nodes[nodeIndex(car)].turn;
        int drift = turn * car.speed / 200;
        boolean braking = false;
        if (car.shielded > 0)
        {
            car.shielded--;
        }
        if (car.stunned > 0)
        {
            car.stunned--;
            car.yaw += 40;
            car.speed = car.speed * 9 / 10;
        }
        else
        {
            car.yaw = 0;
            int steer = 4 + car.speed / 25;
            if (computer)
            {
                int miss = r.lane - car.lateral - drift;
                car.lateral += Math.max(-steer, Math.min(steer, miss));
                if (r.nitro >= NITRO_MAX)
                {
                    r.boosting = true;
                }
                if (r.itemCount() > 0 && --r.itemDelay <= 0)
                {
                    useItem(r);
                    r.itemDelay = 40 + random.nextInt(60);
                }
            }
            else
            {
                if (GameCanvas.isKeyHeld(16386))
                {
                    car.lateral -= steer;
                    car.yaw = 15;
                }
                else if (GameCanvas.isKeyHeld(65537))
                {
                    car.lateral += steer;
                    car.yaw = -15;
                }
                if (GameCanvas.isKeyHeld(262148))
                {
                    braking = true;
                    r.boosting = false;
                }
                else if (GameCanvas.isKeyPressed(4104) && r.nitro > 0)
                {
                    r.boosting = true;
                }
                if (GameCanvas.isKeyPressed(2048 | 8192) && r.itemCount() == 2)
                {
                    r.current = 1 - r.current;
                }
                if (GameCanvas.isKeyPressed(32784) && r.itemCount() > 0)
                {
                    useItem(r);
                }
            }
            if (r.boosting)
            {
                r.nitro -= NITRO_BURN;
                if (r.nitro <= 0)
                {
                    r.nitro = 0;
                    r.boosting = false;
                }
                top = top * 13 / 10;
            }
            if (Math.abs(car.lateral) > ROAD_HALF)
            {
                top = top / 2;
            }
            if (braking)
            {
                car.speed = Math.max(0, car.speed - 12);
            }
            else if (car.speed < top)
            {
                car.speed = Math.min(top, car.speed + Math.max(1, (r.boosting ? 2 : 1) * car.accel / 5));
            }
            else
            {
                car.speed = Math.max(top, car.speed - 6);
            }
        }
        int move = car.speed / 10;
        car.progress += move;
        r.distance += move;
        r.nitro = Math.min(NITRO_MAX, r.nitro + move);
        car.lateral = Math.max(-WALL, Math.min(WALL, car.lateral + drift));
        locate(car);
    }


    /**
     * Karts that touch slow down and are pushed apart; the one with the higher safety stuns the
     * other.
     */
    private void bump()
    {
        for (int i = 0; i < RACERS; i++)
        {
            for (int j = i + 1; j < RACERS; j++)
            {
                Racer a = racers[i], b = racers[j];
                if (Math.abs(a.car.progress - b.car.progress) >= 25 || Math.abs(a.car.lateral - b.car.lateral) >= 35
                        || a.car.stunned > 0 || b.car.stunned > 0)
                {
                    continue;
                }
                if (a.car.safety > b.car.safety)
                {
                    stun(b, a, false);
                }
                else if (b.car.safety > a.car.safety)
                {
                    stun(a, b, false);
                }
                a.car.speed = a.car.speed * 9 / 10;
                b.car.speed = b.car.speed * 9 / 10;
                int push = a.car.lateral < b.car.lateral ? -12 : 12;
                a.car.lateral += push;
                b.car.lateral -= push;
            }
        }
    }


    /**
     * Stuns the victim unless its shield is up: it slows, spins for a time that higher safety
     * shortens, and loses 3/10 of its nitro. Returns whether the stun landed.
     */
    final boolean stun(Racer victim, Racer attacker, boolean byItem)
    {
        Kart car = victim.car;
        if (car.shielded > 0)
        {
            return false;
        }
        car.stunned = 20 * (160 - car.safety) / 100;
        car.speed = car.speed / 3;
        victim.nitro -= victim.nitro * 3 / 10;
        victim.boosting = false;
        if (byItem)
        {
            victim.weaponCount++;
        }
        else
        {
            victim.boostCount++;
        }
        if (attacker != null)
        {
            attacker.hits++;
        }
        return true;
    }


    /**
     * Uses the item in the current slot: 0 shield, 1 double nitro, 2 bomb on the nearest racer
     * ahead, 3 lightning on every racer ahead, 4 a banana dropped behind.
     */
    final void useItem(Racer r)
    {
        int item = r.items[r.current];
        r.items[r.current] = -1;
        if (r.items[1 - r.current] >= 0)
        {
            r.current = 1 - r.current;
        }
        switch (item)
        {
            case 0:
                r.car.shielded = SHIELD_TIME;
                break;
            case 1:
                r.nitro = Math.min(NITRO_MAX, r.nitro * 2);
                break;
            case 2:
                Racer nearest = null;
                for (int i = 0; i < RACERS; i++)
                {
                    Racer o = racers[i];
                    if (o.car.progress > r.car.progress && (nearest == null || o.car.progress < nearest.car.progress))
                    {
                        nearest = o;
                    }
                }
                if (nearest != null)
                {
                    stun(nearest, r, true);
                }
                break;
            case 3:
                for (int i = 0; i < RACERS; i++)
                {
                    if (racers[i].car.progress > r.car.progress)
                    {
                        stun(racers[i], r, true);
                    }
                }
                break;
            case 4:
                int behind = (nodeIndex(r.car) + nodes.length - 1) % nodes.length;
                Vector3 spot = new Vector3();
                across(spot, behind, nodes[behind].heading, r.car.lateral);
                place(nodes[behind], 1, 33, spot, nodes[behind].heading);
                break;
        }
    }


    /**
     * Coins (31) fill nitro, item boxes (32) give an item to a racer with a free slot, bananas
     * (33) stun. A coin or box comes back after a while; a banana is gone.
     */
    private void pickUp(Racer r)
    {
        int index = nodeIndex(r.car);
        for (int n = 0; n < 2; n++)
        {
            ListNode node = nodes[(index + n) % nodes.length];
            for (int k = 0; k < node.objectCount; k++)
            {
                MeshObject mesh = node.objects[k];
                long dx = mesh.origin.x - r.car.position.x, dz = mesh.origin.z - r.car.position.z;
                if (mesh.kind != 1 || mesh.flags != 0 || dx * dx + dz * dz >= 30 * 30)
                {
                    continue;
                }
                if (mesh.subType == 31)
                {
                    r.nitro = Math.min(NITRO_MAX, r.nitro + NITRO_COIN);
                    r.coins++;
                    mesh.flags = BOX_RESPAWN * 3;
                }
                else if (mesh.subType == 32 && r.itemCount() < 2)
                {
                    int slot = r.items[0] < 0 ? 0 : 1;
                    if (r.itemCount() == 0)
                    {
                        r.current = slot;
                    }
                    r.items[slot] = random.nextInt(5);
                    r.tipIndex = r.items[slot];
                    mesh.flags = BOX_RESPAWN;
                }
                else if (mesh.subType == 33)
                {
                    stun(r, null, true);
                    mesh.flags = -1;
                }
            }
        }
    }


    /**
     * Racers past the last lap's line take their places in the order they crossed it. When the
     * player does, the result goes to GameCanvas and the race ends (subState 4).
     */
    private void finish()
    {
        long line = (long) laps * nodes.length * SPACING;
        while (true)
        {
            Racer first = null;
            for (int i = 0; i < RACERS; i++)
            {
                Racer r = racers[i];
                if (r.finishPlace == 0 && r.car.progress >= line && (first == null || r.car.progress > first.car.progress))
                {
                    first = r;
                }
            }
            if (first == null)
            {
                return;
            }
            first.finishPlace = ++finishedCount;
            if (first == player)
            {
                GameCanvas.finishRank = player.finishPlace;
                GameCanvas.raceTime = clock();
                GameCanvas.stageCleared = GameCanvas.finishRank <= RaceConfig.requiredRanks[track];
                GameCanvas.extraBonus = player.coins * 10;
                GameCanvas.bonusCount = player.hits;
                if (SaveData.bestTimes[track] == 0 || GameCanvas.raceTime < SaveData.bestTimes[track])
                {
                    SaveData.bestTimes[track] = (int) GameCanvas.raceTime;
                    SaveData.saveRecords();
                }
                GameCanvas.subState = 4;
            }
        }
    }


    /**
     * 1 for the leader: racers that finished rank by their finish, the rest by how far they got.
     */
    final int rankOf(Racer r)
    {
        int place = 1;
        for (int i = 0; i < RACERS; i++)
        {
            Racer o = racers[i];
            if (o == r)
            {
                continue;
            }
            if (o.finishPlace > 0 ? (r.finishPlace == 0 || o.finishPlace < r.finishPlace) : (r.finishPlace == 0 && o.car.progress > r.car.progress))
            {
                place++;
            }
        }
        return place;
    }


    /**
     * The lap a kart is on, 1..laps.
     */
    final int lapOf(Kart car)
    {
        long lap = car.progress < 0 ? 1 : car.progress / ((long) nodes.length * SPACING) + 1;
        return (int) Math.min(laps, lap);
    }


    final int nodeIndex(Kart car)
    {
        long along = car.progress >= 0 ? car.progress / SPACING : (car.progress + 1) / SPACING - 1;
        return (int) (((along % nodes.length) + nodes.length) % nodes.length);
    }


    /**
     * Puts the kart's world position at its progress and lateral offset.
     */
    private void locate(Kart car)
    {
        int i = nodeIndex(car);
        long along = ((car.progress % SPACING) + SPACING) % SPACING;
        Vector3 step = nodes[(i + 1) % nodes.length].position.minus(nodes[i].position);
        across(car.position, i, nodes[i].heading, car.lateral);
        car.position.add(step.x * along / SPACING, step.y * along / SPACING, step.z * along / SPACING);
    }


    /**
     * Puts the camera behind the player along the road; with aim set it also takes the pitch of the
     * view distance.
     */
    private void placeCamera(boolean aim)
    {
        Kart car = player.car;
        int heading = nodes[nodeIndex(car)].heading;
        int distance = VIEW_DISTANCE[viewMode], height = VIEW_HEIGHT[viewMode];
        Vector3 camera = new Vector3(car.position);
        camera.add((distance * (long) MathUtil.sin(heading)) >> 16, height, (distance * (long) MathUtil.cos(heading)) >> 16);
        target.copyFrom(car.position);
        target.add(0, LOOK_HEIGHT, 0);
        Vector3 view = target.minus(camera);
        if (aim)
        {
            renderer.aimAt(view);
        }
        else
        {
            renderer.turnToward(view);
        }
        renderer.setPosition(camera);
    }


    /**
     * Sky and background, then the track and racers through TriangleRenderer, then the HUD.
     */
    public final void render()
    {
        Graphics g = GameCanvas.graphics;
        int distance = VIEW_DISTANCE[viewMode], height = VIEW_HEIGHT[viewMode];
        int pitch = MathUtil.arcTan(((long) (LOOK_HEIGHT - height) << 16) / distance);
        int horizon = 120 + FOCAL * MathUtil.sin(pitch) / MathUtil.cos(pitch);
        g.setClip(0, 0, 320, 240);
        g.setColor(RaceConfig.skyColorPairs[series][0]);
        g.fillRect(0, 0, 320, horizon / 2);
        g.setColor(RaceConfig.skyColorPairs[series][1]);
        g.fillRect(0, horizon / 2, 320, horizon - horizon / 2);
        g.setColor(RaceConfig.skyColors[series]);
        g.fillRect(0, horizon, 320, 240 - horizon);
        if (background != null)
        {
            int width = background.getWidth();
            for (int x = -(renderer.getHeading() * width / 360) % width - width; x < 320; x += width)
            {
                g.drawImage(background, x, horizon, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        renderer.reset();
        ListNode node = nodes[(nodeIndex(player.car) + nodes.length - 1) % nodes.length];
        for (int k = 0; k < VIEW_NODES; k++, node = node.next())
        {
            renderer.clipPolygon(node.road);
            for (int m = 0; m < node.objectCount; m++)
            {
                if (node.objects[m].flags == 0)
                {
                    renderer.addModel(node.objects[m]);
                }
            }
        }
        // Each kart's triangle stands across the view, 28 units wide.
        int side = renderer.getHeading();
        long dx = (14L * MathUtil.cos(side)) >> 16, dz = -((14L * MathUtil.sin(side)) >> 16);
        for (int i = 0; i < RACERS; i++)
        {
            Kart car = racers[i].car;
            Vector3[] v = car.polygon.vertices;
            v[0].copyFrom(car.position);
            v[0].add(-dx, 0, -dz);
            v[1].copyFrom(car.position);
            v[1].add(dx, 0, dz);
            v[2].copyFrom(car.position);
            v[2].add(0, 36, 0);
            car.polygon.facing = (nodes[nodeIndex(car)].heading + car.yaw) % 360;
            renderer.clipPolygon(car.polygon);
        }
        renderer.sortPolygons();
        renderer.render();
        drawHud(g);
    }


    private void drawHud(Graphics g)
    {
        Image digits = GameCanvas.numberImage;
        g.setClip(0, 0, 320, 240);
        Device.drawNumber(g, 10, 8, digits, 8, lapOf(player.car), 1, 0, 0);
        Device.drawGlyphs(g, 18, 8, digits, 8, new int[] { 11 }, 0, 0);
        Device.drawNumber(g, 26, 8, digits, 8, laps, 1, 0, 0);
        Device.drawNumber(g, 10, 24, digits, 8, rankOf(player), 1, 0, 0);
        GameCanvas.drawTime(g, 270, 8, Device.splitTime(player.finishPlace > 0 ? GameCanvas.raceTime : clock(), 2), 2, 0, 1);
        g.setColor(0xffffff);
        g.drawRect(10, 206, 101, 8);
        g.setColor(RaceConfig.lightColors[series]);
        g.fillRect(11, 207, player.nitro * 100 / NITRO_MAX, 7);
        for (int i = 0; i < 2; i++)
        {
            if (player.items[i] >= 0)
            {
                Device.drawOutlinedString(g, RaceConfig.itemNames[player.items[i]], 310, 170 + i * 18, i == player.current ? 0xffff00 : 0xffffff, 0, Graphics.TOP | Graphics.RIGHT);
            }
        }
        if (countdown >= 0 && countdown < GO + COUNT_STEP)
        {
            Device.drawOutlinedString(g, countdown < GO ? String.valueOf(3 - countdown / COUNT_STEP) : "\u5f00\u59cb", 160, 90, RaceConfig.backgroundColors[series], 0, Graphics.TOP | Graphics.HCENTER);
        }
    }


    /**
     * Releases the renderer, the track's meshes and chain, and the racers' sprites.
     */
    public final void dispose()
    {
        if (renderer != null)
        {
            renderer.release();
            renderer = null;
        }
        if (nodes != null)
        {
            for (int i = 0; i < nodes.length; i++)
            {
                for (int k = 0; k < nodes[i].objectCount; k++)
                {
                    if (nodes[i].objects[k].parts[0].sprite != null)
                    {
                        nodes[i].objects[k].parts[0].sprite.release();
                    }
                }
            }
            ObjectList.clearAll();
            nodes = null;
        }
        if (racers != null)
        {
            for (int i = 0; i < RACERS; i++)
            {
                racers[i].car.polygon.sprite.release();
            }
        }
        background = null;
    }
}
