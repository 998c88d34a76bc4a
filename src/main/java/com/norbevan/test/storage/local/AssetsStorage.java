/*
 * Loads the question bank from an encrypted XML asset into a list of tickets, and offers helpers
 * that read assets as bytes or text, write files into a downloads folder in internal storage, and
 * copy a URL's content to a file. loadTickets reads secure_questions.xml through getBytesFromFile,
 * passes the bytes to SecurityController.decrypt and parses the resulting XML with DOM, filing
 * each question under its ticket. Asset and file access goes through the MainActivity singleton,
 * while the constructor keeps the given Context cast to MainActivity.
 */
package com.norbevan.test.storage.local;

import android.content.Context;
import android.content.res.AssetManager;

import com.norbevan.test.MainActivity;
import com.norbevan.test.controller.SecurityController;
import com.norbevan.test.model.QuestionData;
import com.norbevan.test.model.TicketData;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AssetsStorage {

    private MainActivity controller;

    public AssetsStorage(Context context) {
        // The context must be a MainActivity, or this cast throws ClassCastException.
        controller = (MainActivity) context;
    }

    public List<TicketData> loadTickets() {
        List<TicketData> tickets = new ArrayList<>();
        try {
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            // getBytesFromFile returns null when the asset cannot be read, and decrypt is then
            // called with that null.
            byte[] fileContent = getBytesFromFile("secure_questions.xml");
            SecurityController securityController = new SecurityController();
            String xmlContent = securityController.decrypt(fileContent);
            InputStream stream = new ByteArrayInputStream(xmlContent.getBytes());
            Document doc = docBuilder.parse(new InputSource(stream));
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("question");

            // Tickets numbered 1 to TICKETS_COUNT are created first, so list index i holds ticket
            // i + 1; a ticket with no questions in the XML stays empty.
            for (int i = 1; i <= MainActivity.TICKETS_COUNT; ++i) {
                tickets.add(new TicketData(i));
            }

            for (int i = 0; i < nodeList.getLength(); ++i) {
                Element element = (Element) nodeList.item(i);
                // Both attributes are 1-based: ticket="3" number="5" becomes index 2 and number 4,
                // and the question lands in TicketData(3).
                int number = Integer.parseInt(element.getAttribute("number")) - 1;
                int ticket = Integer.parseInt(element.getAttribute("ticket")) - 1;
                List<Integer> answers = new ArrayList<>();
                // An ok value of "1, 3" becomes [1, 3]; trim allows spaces after commas, while an
                // empty or non-numeric entry throws NumberFormatException, which ends the loop
                // through the catch below.
                String[] answersStr = element.getAttribute("ok").split(",");
                for (String s : answersStr) {
                    answers.add(Integer.parseInt(s.trim()));
                }
                // Only the first content element is read; a question without one throws
                // NullPointerException.
                String content = element.getElementsByTagName("content").item(0).getTextContent();
                List<String> resultAnswers = new ArrayList<>();
                NodeList ans = ((Element) element.getElementsByTagName("answers").item(0)).getElementsByTagName("answer");
                for (int j = 0; j < ans.getLength(); j++) {
                    resultAnswers.add(((Element) ans.item(j)).getTextContent());
                }
                QuestionData data = new QuestionData(
                        ticket,
                        number,
                        answers,
                        content,
                        "",
                        "",
                        resultAnswers
                );
                // A ticket attribute outside 1 to TICKETS_COUNT throws IndexOutOfBoundsException
                // here.
                tickets.get(ticket).addQuestion(data);
            }
        } catch (Exception e) {
            // Any failure in decrypting, parsing or filing ends loading, and the list still
            // returns the tickets created and the questions added before it.
            e.printStackTrace();
        }

        return tickets;
    }

    /**
     * Static and based on the singleton, so it works without an instance; the folder is created on
     * the first call.
     */
    public static File getDownloadsDir() {
        File mainDir = MainActivity.getInstance().getFilesDir();
        File downloadsDir = new File(mainDir, "downloads");
        if (!downloadsDir.isDirectory()) {
            downloadsDir.mkdir();
        }
        return downloadsDir;
    }

    public void writeToInternalFile(String fileName, byte[] data) {
        File file;
        File downloadsFile = getDownloadsDir();
        try {
            // The ".xml" suffix is appended here, so callers pass the bare name; FileOutputStream
            // truncates an existing file before writing.
            file = new File(downloadsFile, fileName + ".xml");
            System.out.println("TESTAPP: DEBUG: " + file.getAbsolutePath().toString());
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void downloadFile(String fileURL, File directory) throws Exception {
        URL url = new URL(fileURL);
        // The length comes from one connection and the bytes from a second opened by openStream;
        // readFully throws EOFException if the body is shorter, and a length of -1 makes the array
        // allocation throw.
        int fileLength = url.openConnection().getContentLength();
        DataInputStream dataInputStream = new DataInputStream(url.openStream());

        byte[] buffer = new byte[fileLength];
        dataInputStream.readFully(buffer);
        dataInputStream.close();

        // The File passed as directory is the output file itself; createNewFile does nothing if it
        // exists, and the stream overwrites its content.
        directory.createNewFile();
        DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(directory));
        dataOutputStream.write(buffer);
        dataOutputStream.flush();
        dataOutputStream.close();
    }

    public String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine drops line terminators and each line gets "\n", so "a\r\nb" becomes "a\nb\n"
        // and an empty stream gives "".
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public String getStringFromFile (String filePath) throws Exception {
        AssetManager mgr = MainActivity.getInstance().getAssets();
        // The path is relative to the assets root.
        InputStream is = mgr.open(filePath);
        String xml = convertStreamToString(is);
        is.close();
        return xml;
    }

    private byte[] getBytesFromFile(String filePath) {
        try (InputStream is = MainActivity.getInstance().getAssets().open(filePath)) {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            // Copies in 8 KB chunks until read returns -1, so assets of any size are read whole.
            while ((len = is.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

}
