// Part of the camera platform stand-in (see Platform.java): its media relay. The cameras behind it are devices
// that aren't here, so every camera plays the same clips (Clip.java), at its quality: live, and as its recordings (platform.txt).
package platform;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Relay {

    private static final File CLIP_DIR = new File("stubs/server/platform");
    private static final int MAX_FRAME = 512000;
    private static final int LIVE = 0x56, PLAYBACK = 0x52, AUDIO = 0x41;
    private static final double FASTEST = 0.25, SLOWEST = 4;

    private final Platform platform;
    private final int port;
    private final List<Map<String, Object>> commands = new ArrayList<>();
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
    private final Map<String, Conn> talking = new HashMap<>();
    private final AtomicInteger talkPackets = new AtomicInteger();
    private int lastIndex;
    /**
     * Every camera is served from these same clips, chosen only by its quality level. A real relay
     * would instead forward each camera's own live or recorded stream.
     */
    private final Clip[] clips = new Clip[Clip.LEVELS];
    private Clip.Sound sound;
    private ServerSocket server;
    private Thread acceptor;

    public Relay(Platform platform, int port) {
        this.platform = platform;
        this.port = port;
    }

    public void start() throws IOException {
        for (int i = 0; i < clips.length; i++) clips[i] = new Clip(CLIP_DIR, i + 1);
        sound = new Clip.Sound(CLIP_DIR);
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(port));
        acceptor = daemon(this::accept, "relay");
    }

    /** A connection accepted while the socket closes is in conns once the accept thread has ended, so it is closed too. */
    public void stop() {
        try {
            if (server != null) {
                server.close();
                acceptor.join();
            }
        } catch (IOException | InterruptedException ignored) {
        }
        for (Conn c : conns) c.close();
    }

    /** Talk-back audio packets received on open talk channels, with the channel's Index. */
    public int talkPackets() {
        return talkPackets.get();
    }

    /** Every JSON command received, in order: msgType and TimeSep as Integer, params as parsed (empty when none sent). */
    public List<Map<String, Object>> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    public int connections() {
        return conns.size();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                Conn c = new Conn(s);
                conns.add(c);
                daemon(c::read, "relay-read");
            } catch (IOException e) {
                if (!server.isClosed()) System.err.println("relay: " + e);
            }
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private final class Conn {
        private final Socket socket;
        private final OutputStream out;
        private Platform.Camera camera;
        private Clip clip;
        private boolean playback;
        private String talkIndex;

        // What the streaming thread plays; guarded by this.
        private boolean running, paused, keyWanted, closed;
        private int kind;
        private double speed = 1;
        private LocalDateTime from;
        private long tsBase, sentVideo, sentAudio, anchorMs, anchorNanos;
        private int posVideo, posAudio;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void read() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    int n = Integer.reverseBytes(in.readInt());
                    if (n <= 0 || n > MAX_FRAME) break;
                    byte[] b = new byte[n];
                    in.readFully(b);
                    if (b[0] == 0x31) command(b);
                    else if (b[0] == 0x56) talk(b);
                }
            } catch (IOException ignored) {
            } catch (RuntimeException e) {
                System.err.println("relay: bad command: " + e);
            } finally {
                close();
            }
        }

        void close() {
            synchronized (this) {
                if (closed) return;
                closed = true;
                notifyAll();
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            synchronized (talking) {
                talking.values().remove(this);
            }
            conns.remove(this);
        }

        private void command(byte[] b) throws IOException {
            String text = new String(b, 1, b.length - 1, StandardCharsets.US_ASCII);
            Map<String, Object> json = Json.object(new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8));
            int m = number(json.get("msgType")), timeSep = number(json.get("TimeSep"));
            @SuppressWarnings("unchecked")
            Map<String, Object> params = json.get("params") instanceof Map
                    ? Collections.unmodifiableMap((Map<String, Object>) json.get("params")) : Collections.emptyMap();
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("msgType", m);
            c.put("TimeSep", timeSep);
            c.put("params", params);
            synchronized (commands) {
                commands.add(Collections.unmodifiableMap(c));
            }
            if (camera == null) {
                if (m == 1) liveLogin(params);
                else if (m == 21) playbackLogin(params);
            } else if (!playback) {
                switch (m) {
                    case 17: {
                        Map<String, Object> r = new LinkedHashMap<>();
                        r.put("ViedoQP", String.valueOf(camera.quality));
                        r.put("PTZ", camera.ptz);
                        r.put("Speak", camera.speak);
                        reply(17, 1, r);
                        break;
                    }
                    case 16: {
                        int q = number(params.get("ViedoQP"));
                        if (q >= 1 && q <= 5) {
                            camera.quality = q;
                            level(q);
                        }
                        break;
                    }
                    case 2:
                        synchronized (this) {
                            keyWanted = true;
                            notifyAll();
                        }
                        break;
                    case 19:
                        openTalk(timeSep);
                        break;
                    case 20:
                        synchronized (talking) {
                            talking.values().remove(this);
                            talkIndex = null;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                switch (m) {
                    case 4:
                        recordings(params);
                        break;
                    case 7: {
                        LocalDateTime at = time(Json.text(params, "posTime"));
                        if (at != null) play(PLAYBACK, recorded(at));
                        break;
                    }
                    case 8: {
                        String type = Json.text(params, "type");
                        if (type.equals("0") || type.equals("1")) pause(type.equals("0"));
                        break;
                    }
                    case 5:
                    case 6: {
                        double s = speed(m == 5 ? 0.5 : 2);
                        Map<String, Object> r = new LinkedHashMap<>();
                        r.put("speed", s == Math.rint(s) ? String.valueOf((long) s) : String.valueOf(s));
                        reply(m, 1, r);
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        private void liveLogin(Map<String, Object> params) {
            Platform.Camera c = platform.camera(Json.text(params, "SxtId"));
            if (c == null || c.lapsed() || !Platform.md5(c.id.substring(Math.max(0, c.id.length() - 5))).equalsIgnoreCase(Json.text(params, "PWD"))) {
                close();
                return;
            }
            camera = c;
            daemon(this::stream, "relay-stream");
            play(LIVE, null);
        }

        private void playbackLogin(Map<String, Object> params) throws IOException {
            Platform.Camera c = platform.camera(Json.text(params, "cameraId"));
            Map<String, Object> r = new LinkedHashMap<>();
            if (c == null) {
                r.put("status", "-1");
                r.put("errorMsg", "摄像头不存在");
            } else if (c.lapsed()) {
                r.put("status", "-1");
                r.put("errorMsg", "摄像头已过期");
            } else {
                camera = c;
                playback = true;
                r.put("status", "1");
                daemon(this::stream, "relay-stream");
            }
            reply(21, 1, r);
        }

        private void openTalk(int timeSep) throws IOException {
            Map<String, Object> r = new LinkedHashMap<>();
            synchronized (talking) {
                Conn holder = talking.get(camera.id);
                if (!"1".equals(camera.speak)) {
                    r.put("status", "-1");
                } else if (holder != null && holder != this) {
                    r.put("status", "2");
                } else {
                    talking.put(camera.id, this);
                    talkIndex = String.valueOf(++lastIndex);
                    r.put("status", "1");
                    r.put("Index", talkIndex);
                }
            }
            reply(19, timeSep, r);
        }

        /**
         * Talk-back audio on the open channel is only checked and counted here and reaches no
         * device. A real relay would pass it on to the camera.
         */
        private void talk(byte[] b) {
            if (b.length < 21) return;
            ByteBuffer h = ByteBuffer.wrap(b, 1, 20).order(ByteOrder.LITTLE_ENDIAN);
            int kindWord = h.getInt(), index = h.getInt(), len = h.getInt() & 0x1ffffff;
            if ((kindWord >>> 16) == AUDIO && len <= b.length - 21 && String.valueOf(index).equals(talkIndex)) {
                talkPackets.incrementAndGet();
            }
        }

        /** msgType 4: the recorded days of [startTime, stopTime] from the camera's schedule, then play from the first recording. */
        private void recordings(Map<String, Object> params) throws IOException {
            LocalDateTime start = time(Json.text(params, "startTime")), stop = time(Json.text(params, "stopTime"));
            Map<String, Object> r = new LinkedHashMap<>();
            NavigableMap<LocalDate, String> days = start == null || stop == null || stop.toLocalDate().isBefore(start.toLocalDate())
                    ? Collections.emptyNavigableMap() : schedule().subMap(start.toLocalDate(), true, stop.toLocalDate(), true);
            if (days.isEmpty()) {
                r.put("status", "-1");
                r.put("errorMsg", "该时间段没有录像");
            } else {
                r.put("status", "1");
                r.put("data", String.join(";", days.keySet().stream().map(LocalDate::toString).toArray(String[]::new)));
                r.put("time", String.join(";", days.values()));
            }
            r.put("type", Json.text(params, "type"));
            reply(4, 1, r);
            if (!days.isEmpty()) play(PLAYBACK, recorded(days.firstKey().atStartOfDay()));
        }

        /** The camera's recordings: day -> "startMin-endMin|...". */
        private TreeMap<LocalDate, String> schedule() {
            TreeMap<LocalDate, String> days = new TreeMap<>();
            for (String day : camera.schedule.split(";")) {
                int eq = day.indexOf('=');
                if (eq > 0) days.put(LocalDate.parse(day.substring(0, eq)), day.substring(eq + 1));
            }
            return days;
        }

        private int[][] ranges(String day) {
            String[] parts = day.split("\\|");
            int[][] r = new int[parts.length][];
            for (int i = 0; i < parts.length; i++) {
                String[] se = parts[i].split("-");
                r[i] = new int[]{Integer.parseInt(se[0]), Integer.parseInt(se[1])};
            }
            return r;
        }

        /** at itself if it is inside a recorded range, else the start of the next one (or at, when none follows). */
        private LocalDateTime recorded(LocalDateTime at) {
            LocalDateTime next = null;
            for (Map.Entry<LocalDate, String> day : schedule().tailMap(at.toLocalDate(), true).entrySet()) {
                for (int[] range : ranges(day.getValue())) {
                    LocalDateTime a = day.getKey().atStartOfDay().plusMinutes(range[0]);
                    LocalDateTime z = day.getKey().atStartOfDay().plusMinutes(range[1] + 1);
                    if (!at.isBefore(a) && at.isBefore(z)) return at;
                    if (a.isAfter(at) && (next == null || a.isBefore(next))) next = a;
                }
            }
            return next != null ? next : at;
        }

        private void reply(int msgType, int timeSep, Map<String, Object> params) throws IOException {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("version", 1);
            o.put("appId", 1);
            o.put("msgType", msgType);
            o.put("TimeSep", timeSep);
            o.put("params", params);
            byte[] b64 = Base64.getEncoder().encode(Json.write(o).getBytes(StandardCharsets.UTF_8));
            ByteBuffer b = ByteBuffer.allocate(5 + b64.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(1 + b64.length).put((byte) 0x31).put(b64);
            send(b.array());
        }

        private void send(byte[] b) throws IOException {
            synchronized (out) {
                out.write(b);
            }
        }

        private synchronized void play(int kind, LocalDateTime from) {
            level(camera.quality);
            this.kind = kind;
            this.from = from;
            tsBase = from == null ? 0 : from.toLocalTime().toSecondOfDay() * 1000L;
            sentVideo = sentAudio = 0;
            posVideo = posAudio = 0;
            keyWanted = false;
            anchor(0);
            running = true;
            notifyAll();
        }

        /** Goes on with the clip of that quality (极速 shares 流畅's) from its first frame, a key frame. */
        private synchronized void level(int quality) {
            clip = clips[Math.min(quality, clips.length) - 1];
            posVideo = 0;
        }

        private synchronized void pause(boolean pause) {
            if (paused && !pause) anchor(next());
            paused = pause;
            notifyAll();
        }

        private synchronized double speed(double factor) {
            if (!paused) anchor(anchorMs + (long) ((System.nanoTime() - anchorNanos) / 1e6 / speed));
            speed = Math.max(FASTEST, Math.min(SLOWEST, speed * factor));
            notifyAll();
            return speed;
        }

        /** Content time (ms from where play started) that is sent at wall time now. */
        private void anchor(long contentMs) {
            anchorMs = contentMs;
            anchorNanos = System.nanoTime();
        }

        private long videoMs() {
            return sentVideo * 1000 / Clip.FPS;
        }

        private long audioMs() {
            return sentAudio * 1024 * 1000 / sound.rate;
        }

        private long next() {
            return Math.min(videoMs(), audioMs());
        }

        private void stream() {
            try {
                while (true) {
                    byte[] packet;
                    synchronized (this) {
                        if (closed) return;
                        if (!running || paused) {
                            wait();
                            continue;
                        }
                        long t = next();
                        long wait = anchorNanos + (long) ((t - anchorMs) * speed * 1e6) - System.nanoTime();
                        if (wait > 0) {
                            TimeUnit.NANOSECONDS.timedWait(this, wait);
                            continue;
                        }
                        packet = videoMs() <= audioMs() ? videoFrame() : audioFrame();
                    }
                    if (packet != null) send(packet);
                }
            } catch (IOException | InterruptedException ignored) {
            } finally {
                close();
            }
        }

        private byte[] videoFrame() {
            if (keyWanted) {
                keyWanted = false;
                if (!clip.key[posVideo]) posVideo = clip.nextKey(posVideo);
            }
            byte[] au = clip.video.get(posVideo);
            boolean key = clip.key[posVideo];
            long ms = videoMs();
            posVideo = (posVideo + 1) % clip.video.size();
            sentVideo++;
            ByteBuffer b = ByteBuffer.allocate(29 + au.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(25 + au.length).put((byte) 0x56);
            b.putInt(1 | kind << 16);
            b.putInt((int) (tsBase + ms));
            b.putInt(au.length);
            b.putInt((int) sentVideo);
            b.putInt((key ? 1 : 0) | clip.height << 1 | Clip.FPS << 13 | clip.width << 20);
            b.putInt(date(from == null ? LocalDateTime.now() : from.plusNanos(ms * 1000000)));
            return b.put(au).array();
        }

        private byte[] audioFrame() {
            byte[] aac = sound.audio.get(posAudio);
            long ms = audioMs();
            posAudio = (posAudio + 1) % sound.audio.size();
            sentAudio++;
            if (kind == PLAYBACK && speed != 1) return null;
            ByteBuffer b = ByteBuffer.allocate(25 + aac.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(21 + aac.length).put((byte) 0x56);
            b.putInt(1 | AUDIO << 16);
            b.putInt((int) (tsBase + ms));
            b.putInt(aac.length);
            b.putInt(sound.rate | 16 << 16 | sound.channels << 24);
            b.putInt(0);
            return b.put(aac).array();
        }
    }

    private static int date(LocalDateTime d) {
        return (d.getYear() - 2000) & 0x3f | d.getMonthValue() << 6 | d.getDayOfMonth() << 10 | d.getHour() << 15
                | d.getMinute() << 20 | d.getSecond() << 26;
    }

    /** "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss"; null if it is none of them. */
    private static LocalDateTime time(String s) {
        try {
            String[] hms = s.length() > 10 ? s.substring(10).trim().split(":") : new String[0];
            int[] v = new int[3];
            for (int i = 0; i < hms.length && i < 3; i++) v[i] = Integer.parseInt(hms[i]);
            return LocalDate.parse(s.substring(0, 10)).atTime(v[0], v[1], v[2]);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int number(Object v) {
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
