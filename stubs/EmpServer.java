// Stand-in for the server that EmpClient talks to; not part of the product.
// Run: java stubs/EmpServer.java PORT
// Serves one connection after another: reads the request until the client half-closes its
// output, prints it, and answers with the same message on one line.
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class EmpServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        try (ServerSocket server = new ServerSocket(port)) {
            while (true) {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    String msg = new String(in.readAllBytes());
                    System.out.println(msg);
                    OutputStream out = socket.getOutputStream();
                    out.write((msg + "\n").getBytes());
                    out.flush();
                }
            }
        }
    }
}
