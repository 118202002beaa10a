/*
 * Runs a one-shot TCP echo service. main accepts connections on port 65533 and gives each socket
 * its own ServiceSocket thread. That thread reads one message framed as a four-digit decimal ASCII
 * length followed by that many bytes, and prints it to standard output. It then writes the body
 * back, framed the same way by assembleLen. After that single reply, or on an IO error, it closes
 * the streams and the socket and ends.
 */
package com.weltedex.common.tool.tcptool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceSocket extends Thread {
    private static final Logger log = LoggerFactory.getLogger(ServiceSocket.class);

    /**
     * The connection this thread serves; run closes it when done, so an instance handles one
     * client exchange.
     */
    public Socket sock;

    public ServiceSocket(Socket sock) {
        this.sock = sock;
    }

    @SuppressWarnings("resource")
    @Override
    public void run() {
        try {
            OutputStream os = sock.getOutputStream();
            InputStream is = sock.getInputStream();

            boolean isActive = true;
            try {
                ByteArrayOutputStream readBuff = new ByteArrayOutputStream();
                int n = 0, length = 0;
                // Starts at 4 bytes so the first reads fetch at most the header; once the header
                // is parsed it is replaced by a buffer sized to the body length.
                byte[] tempBytes = new byte[4];
                boolean readHeader = true;

                while ((n = is.read(tempBytes)) != -1 && isActive) {
                    // Only a zero-length buffer reads 0 bytes; a zero-length message is then complete and is answered below.
                    if (n == 0 && length > 0) {
                        continue;
                    }
                    readBuff.write(tempBytes, 0, n);

                    // Bytes pile up across reads in readBuff with the header included, so body
                    // progress is always measured as readBuff.size() minus 4.
                    if (readBuff.size() < 4) {
                        continue;
                    } else {
                        if (readHeader) {
                            byte[] currentBytes = readBuff.toByteArray();
                            // Parses the first four bytes as a decimal number, e.g. "0012" gives
                            // 12; body bytes that came in the same read stay in readBuff and count
                            // toward the body, and a non-digit header throws
                            // NumberFormatException.
                            length = Integer.parseInt(new String(currentBytes, 0, 4), 10);

                            readHeader = false;
                            tempBytes = new byte[length];
                            continue;
                        } else {
                            // Waits until the whole body has arrived; with header "0012" the frame
                            // is complete once readBuff holds 16 bytes.
                            if (readBuff.size() - 4 < length) {
                                continue;
                            } else {
                                byte[] message = readBuff.toByteArray();
                                System.out.println(new String(message));
                                // The body is everything after the 4-byte header, decoded with the
                                // platform default charset.
                                String jsonStr = new String(Arrays.copyOfRange(message, 4, message.length));
                                System.out.println("通知node加载配置反馈结果:  " + jsonStr);
                                System.out.println(jsonStr);
                                // Echoes the body back, re-encoded and prefixed with its own byte
                                // length.
                                os.write(this.assembleLen(jsonStr.getBytes()));
                                // 只接受一次并且返回一次
                                isActive = false;
                                break;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                log.error(e.getMessage(), e);
                isActive = false;
            } finally {
                // Runs on success and failure alike, closing the output stream, then the input
                // stream, then the socket.
                try {
                    if (sock != null) {
                        log.debug("Socket closed.");
                        os.close();
                        is.close();
                        sock.close();

                    }
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }

        } catch (Exception e) {
            // Catches failures in getting the streams and anything that is not an IOException,
            // such as a non-numeric header.
            log.error("adaptertool失败", e);
        }

    }

    public String action(String message) {

        System.out.println("接收：" + message);

        // Returns the message unchanged after printing it.
        return message;
    }

    /*
     * 处理长度，生成返回数据包，，规则：消息内容前加长度，长度为四位，不够四位，前面加0补齐
     */
    private byte[] assembleLen(byte[] response) {
        byte[] lengthBytes = null;
        try {
            // The length is the decimal byte count as ASCII, e.g. a 12-byte response gives "12",
            // padded below to "0012".
            lengthBytes = String.valueOf(response.length).getBytes();
        } catch (Exception e) {
        }
        byte[] message = new byte[response.length + 4];
        int fillLen = 0;
        // Left-pads with '0' so the digits end at index 3 and the body starts at index 4.
        if (lengthBytes.length < 4) {
            fillLen = 4 - lengthBytes.length;
            for (int i = 0; i < fillLen; i++) {
                message[i] = '0';
            }
        }
        System.arraycopy(lengthBytes, 0, message, fillLen, lengthBytes.length);
        System.arraycopy(response, 0, message, 4, response.length);
        return message;
    }

    /**
     * Blocks accepting clients, starting one new thread per connection; only a failure to bind or
     * accept ends the loop, printing the stack trace.
     */
    public static void main(String[] args) {
        try {
            ServerSocket ss = new ServerSocket(65533);
            while (true) {
                Socket s = ss.accept();
                new ServiceSocket(s).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
