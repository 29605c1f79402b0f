// Stand-in for the cameras and recorders on a local network that answer the app's UDP device
// searches (UdpConfig): one device for each of the three searches, described in devices.txt
// beside this file. Each listens on its own address at the port that its search goes to and
// answers a search with its own mac, name, camera count, type and address, sent back to the
// asker's address on that same port: kind 0 in the HDS text form, kinds 1 and 2 in JSON.
// Run (stubs/lan.sh does it inside a network namespace): java stubs/server/lan/LanDevice.java stubs/server/lan/devices.txt
package lan;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class LanDevice implements Runnable {

    // The port that each kind of search is sent to and answered on.
    static final int[] PORTS = {8002, 34569, 48000};

    final int kind;
    final String ip, mac, name, cameras, type;
    private final DatagramSocket socket;

    LanDevice(String[] f) throws IOException {
        kind = Integer.parseInt(f[1]);
        ip = f[2];
        mac = f[3];
        name = f[4];
        cameras = f[5];
        type = f[6];
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ip), PORTS[kind]));
    }

    public static void main(String[] args) throws IOException {
        List<LanDevice> devices = new ArrayList<LanDevice>();
        for (String line : Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/server/lan/devices.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("device")) devices.add(new LanDevice(f));
        }
        for (LanDevice d : devices) new Thread(d).start();
        for (LanDevice d : devices) {
            System.out.println("kind " + d.kind + ": " + d.mac + " at " + d.ip + ":" + PORTS[d.kind]);
        }
        System.out.println("ready");
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        while (true) {
            DatagramPacket in = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(in);
                String reply = reply(new String(in.getData(), 0, in.getLength(), StandardCharsets.US_ASCII));
                if (reply == null) continue;
                // A short pause, as a device on a network takes: the app opens its kind-0
                // receiving socket on a thread that runs alongside the one that sends.
                Thread.sleep(100);
                byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(out, out.length, in.getAddress(), PORTS[kind]));
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /** The answer to one search, or null when it is not this kind's search. */
    String reply(String search) {
        if (kind == 2) {
            return search.startsWith("SEARCH * DONGSYS") ? json() : null;
        }
        if (!search.startsWith("SEARCH * HDS/1.0")) return null;
        String clientId = field(search, "Client-ID:");
        String body = kind == 0
                ? "MAC=" + mac + "\r\nDevice-Name=" + name + "\r\ncam-count=" + cameras + "\r\nDevice-Type=" + type + "\r\nIP=" + ip + "\r\n"
                : json();
        return "HDS/1.0 200 OK\r\nCSeq:" + field(search, "CSeq:") + "\r\nClient-ID:" + clientId
                + "\r\nContent-Type:text/HDP\r\nContent-Length:" + body.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + body;
    }

    private String json() {
        return "{\"devId\":\"" + mac + "\",\"devName\":\"" + name + "\",\"devType\":\"" + type
                + "\",\"devIndexs\":\"" + cameras + "\",\"ip\":\"" + ip + "\"}";
    }

    private static String field(String text, String key) {
        int start = text.indexOf(key);
        if (start < 0) return "";
        start += key.length();
        int end = text.indexOf("\r\n", start);
        return end < 0 ? text.substring(start) : text.substring(start, end);
    }
}
