package fakeprinter;

import com.eldalin.print.drivers.printx.PrintXEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for a network printer: listens on a loopback address at TCP port 9100, keeps the
 * print data it is sent and answers the status and confirm queries the drivers send. Its
 * replies are settable, so error states can be shown. Started by runs and tests, not by the app.
 * Run alone: {@code java fakeprinter.FakePrinter 127.0.0.2 [status=N] [confirm=N] [label=N] [p110=N] [hangup=N]},
 * N decimal or 0x-hex, for the replies below (say {@code status=0x32}: out of paper;
 * {@code confirm=0xFF}: ticket not put out; {@code p110=0}: a P110 with its cut counter at 0;
 * {@code hangup=1}: it hangs up instead of giving a connection's second answer); it prints each
 * piece of print data as it arrives.
 */
public class FakePrinter {

    public static final int PORT = 9100;
    public static final String DIAGNOSE_QUERY = "ALI_GET_DIAGNOSE  600 \n";
    private static final int QUIET_MILLIS = 200;

    private static final byte[][] QUERIES = {
            PrintXEnum.TICKET_CHECK_STATE.getCodeByte(), PrintXEnum.TICKET_CHECK_RESULTE.getCodeByte(),
            PrintXEnum.CHECK_RESULTE.getCodeByte(), PrintXEnum.LABEL_CHECK_STATE.getCodeByte(),
            DIAGNOSE_QUERY.getBytes(StandardCharsets.US_ASCII),
    };

    /** Reply to a receipt status query: ready, or a PrintXEnum mask such as TICKET_NO_PAPER. */
    public volatile int statusReply = 0x12;
    /** Reply to either receipt confirm query: 0x00 is printed. */
    public volatile int confirmReply = 0x00;
    /** Reply to the label status query: 0x00 is ready. */
    public volatile int labelReply = 0x00;
    /** Answer to the diagnose query. */
    public volatile String diagnoseText = "";
    /**
     * Cut counter of a P110 printer, or null for other models. A P110 sends it (2 bytes, high
     * first) after its status byte, and once a ticket's data has come in and the line is quiet,
     * sends it again counted up by one.
     */
    public volatile Integer p110Counter;
    /** Answers a connection gets before the printer closes it instead of giving the next one. */
    public volatile int hangUpAfter = Integer.MAX_VALUE;
    /** Whether each piece of print data is printed to standard output as it arrives. */
    public volatile boolean echo;

    private final String host;
    private final AtomicInteger statusQueries = new AtomicInteger();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private ServerSocket server;

    public FakePrinter(String host) {
        this.host = host;
    }

    public synchronized FakePrinter start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), PORT));
        Thread acceptor = new Thread(this::accept, "FakePrinter " + host);
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public synchronized void stop() throws IOException {
        server.close();
    }

    /** @return all print data received so far, queries left out */
    public byte[] received() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    /** @return how many receipt status queries have come in */
    public int statusQueries() {
        return statusQueries.get();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread connection = new Thread(() -> serve(client), "FakePrinter " + host + " connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        boolean awaitingCut = false;
        int answered = 0;
        try (Socket socket = client; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            socket.setSoTimeout(QUIET_MILLIS);
            while (true) {
                int b;
                try {
                    b = in.read();
                } catch (SocketTimeoutException quiet) {
                    if (awaitingCut && pending.size() > 0) {
                        keep(pending.toByteArray());
                        pending.reset();
                        if (answered++ >= hangUpAfter) {
                            return;
                        }
                        p110Counter = (p110Counter + 1) & 0xFFFF;
                        out.write(counterBytes());
                        out.flush();
                        awaitingCut = false;
                    }
                    continue;
                }
                if (b == -1) {
                    break;
                }
                pending.write(b);
                byte[] bytes = pending.toByteArray();
                for (byte[] query : QUERIES) {
                    if (endsWith(bytes, query)) {
                        keep(Arrays.copyOf(bytes, bytes.length - query.length));
                        pending.reset();
                        if (answered++ >= hangUpAfter) {
                            return;
                        }
                        out.write(reply(query));
                        out.flush();
                        awaitingCut = query == QUERIES[0] && p110Counter != null;
                        break;
                    }
                }
            }
        } catch (IOException ignored) {
            // the client closed the connection
        }
        keep(pending.toByteArray());
    }

    private byte[] counterBytes() {
        return new byte[]{(byte) (p110Counter >> 8), (byte) (int) p110Counter};
    }

    private byte[] reply(byte[] query) {
        if (Arrays.equals(query, QUERIES[0])) {
            statusQueries.incrementAndGet();
            if (p110Counter != null) {
                byte[] counter = counterBytes();
                return new byte[]{(byte) statusReply, counter[0], counter[1]};
            }
            return new byte[]{(byte) statusReply};
        }
        if (Arrays.equals(query, QUERIES[3])) {
            return new byte[]{(byte) labelReply};
        }
        if (Arrays.equals(query, QUERIES[4])) {
            return diagnoseText.getBytes(StandardCharsets.UTF_8);
        }
        return new byte[]{(byte) confirmReply};
    }

    private void keep(byte[] data) {
        synchronized (received) {
            received.write(data, 0, data.length);
        }
        if (echo && data.length > 0) {
            printReceived(host, data, data.length);
        }
    }

    /** Prints a piece of print data that a printer got: text as it is, other bytes as \xNN. */
    public static void printReceived(String printer, byte[] data, int length) {
        StringBuilder text = new StringBuilder(printer).append(" printed: ");
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            text.append(b >= 0x20 && b < 0x7F || b == '\n' ? String.valueOf((char) b) : String.format("\\x%02X", b & 0xFF));
        }
        System.out.println(text);
    }

    private static boolean endsWith(byte[] bytes, byte[] suffix) {
        if (suffix.length == 0 || bytes.length < suffix.length) {
            return false;
        }
        for (int i = 0; i < suffix.length; i++) {
            if (bytes[bytes.length - suffix.length + i] != suffix[i]) {
                return false;
            }
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        FakePrinter printer = new FakePrinter(args.length > 0 ? args[0] : "127.0.0.2");
        for (int i = 1; i < args.length; i++) {
            String[] reply = args[i].split("=", 2);
            int value = Integer.decode(reply[1]);
            switch (reply[0]) {
                case "status": printer.statusReply = value; break;
                case "confirm": printer.confirmReply = value; break;
                case "label": printer.labelReply = value; break;
                case "p110": printer.p110Counter = value; break;
                case "hangup": printer.hangUpAfter = value; break;
                default: throw new IllegalArgumentException(args[i]);
            }
        }
        printer.echo = true;
        printer.start();
        System.out.println("fake printer on " + printer.host + ":" + PORT);
        Thread.currentThread().join();
    }
}
