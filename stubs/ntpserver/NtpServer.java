package ntpserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Stand-in for the public NTP servers, which runs and tests must not reach: a tiny SNTP server
 * (JDK only) that answers client requests with this machine's clock. Runs point the app at it with
 * the system property compass.ntp.server=HOST:PORT; start it with: java ntpserver.NtpServer PORT
 */
public class NtpServer {

    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private final DatagramSocket socket;

    public NtpServer(String host, int port) throws IOException {
        socket = new DatagramSocket(port, InetAddress.getByName(host));
    }

    public static void main(String[] args) throws IOException {
        new NtpServer("127.0.0.1", Integer.parseInt(args[0])).serve();
    }

    public void start() {
        Thread thread = new Thread(this::serve, "NtpServer");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        socket.close();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    private void serve() {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                long received = System.currentTimeMillis();
                if (packet.getLength() < 48 || (buffer[0] & 0x7) != 3) {
                    continue;
                }
                // the client's transmit time goes back as the originate time
                System.arraycopy(buffer, 40, buffer, 24, 8);
                // leap indicator 0, the client's version, mode 4 (server); stratum 1, local clock
                buffer[0] = (byte) ((buffer[0] & 0x38) | 4);
                buffer[1] = 1;
                buffer[3] = (byte) -20;
                System.arraycopy("LOCL".getBytes(), 0, buffer, 12, 4);
                writeTimestamp(buffer, 16, received);
                writeTimestamp(buffer, 32, received);
                writeTimestamp(buffer, 40, System.currentTimeMillis());
                socket.send(new DatagramPacket(buffer, 48, packet.getSocketAddress()));
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                // a lost request: the client times out and tries again
            }
        }
    }

    private static void writeTimestamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + OFFSET_1900_TO_1970;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) seconds;
            buffer[offset + 4 + i] = (byte) fraction;
            seconds >>= 8;
            fraction >>= 8;
        }
    }
}
