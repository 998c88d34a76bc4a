/*
 * Builds the ticket list from the data.xml asset. It first creates TICKETS_COUNT empty tickets,
 * then reads each question element and files it under the ticket named by its ticket attribute.
 * Any failure is printed and the tickets built so far are returned, so a bad element stops the
 * parse at that point.
 */
package com.norbevan.citizenshiptestuk.model;

import android.content.Context;

import com.norbevan.citizenshiptestuk.MainActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TicketsDataParser {

    public List<TicketData> parse(Context context) {
        // The context must be a MainActivity, or this cast throws before the try block is reached.
        MainActivity activity = (MainActivity)context;
        List<TicketData> ticketsData = new ArrayList<>();

        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc;
            try (InputStream is = context.getAssets().open("data.xml")) {
                doc = dBuilder.parse(new InputSource(is));
            }
            doc.getDocumentElement().normalize();

            NodeList nodeList = doc.getElementsByTagName("question");

            // Tickets are numbered from 1 but sit at list index number - 1, which matches the
            // zero-based ticket value used below.
            for (int i = 1; i <= MainActivity.TICKETS_COUNT; i++)
                ticketsData.add(new TicketData(i));

            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element)nodeList.item(i);

                // The number and ticket attributes are one-based in the XML and are stored
                // zero-based.
                int questionNumber = Integer.parseInt(element.getAttribute("number")) - 1;
                int ticketNumber = Integer.parseInt(element.getAttribute("ticket")) - 1;
                List<Integer> answer = new ArrayList<>();

                String right = element.getAttribute("ok");

                // Each character of ok is one digit index, so the value 13 becomes [1, 3]; an
                // index above 9 cannot be written this way.
                for(int c = 0; c < right.length(); c++)
                    answer.add(Integer.parseInt(String.valueOf(right.charAt(c))));

                String content = element.getElementsByTagName("content").item(0).getTextContent();

                // Help text and image name are left empty and are not read from the element, so
                // getImage returns null for these questions.
                String help = "";
                String image = "";

                List<String> answers = new ArrayList<>();
                NodeList answersNode = ((Element)element.getElementsByTagName("answers").item(0)).getElementsByTagName("answer");

                for (int c = 0; c < answersNode.getLength(); c++)
                    answers.add(((Element)answersNode.item(c)).getTextContent());

                QuestionData questionData = new QuestionData(ticketNumber, questionNumber, answer,
                        content, help, image, answers);

                // A ticket attribute outside 1 to TICKETS_COUNT throws here and ends the whole
                // loop, and addQuestion drops a repeat with the same ticket and question numbers
                // without any notice.
                ticketsData.get(ticketNumber).addQuestion(questionData);
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return ticketsData;
    }
}
