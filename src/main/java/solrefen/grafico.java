package solrefen;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RectangleEdge;

public class grafico extends HttpServlet {

    DefaultCategoryDataset dataset = new DefaultCategoryDataset();

    /* Processa le richieste per sia get sia post */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // The content type must be set before the body is written.
        response.setContentType("image/png");
        //Prende dalla richiesta tutti i valori necessari per rappresentare il grafico
        String luogo = request.getParameter("luogo");
        // Parameters are parsed before anything is written. A missing one throws
        // NullPointerException and a non-numeric one throws NumberFormatException, and neither
        // is caught here: the output stream is not yet open, so the container answers with an error.
        double lun = Double.parseDouble(request.getParameter("lun"));
        double mar = Double.parseDouble(request.getParameter("mar"));
        double mer = Double.parseDouble(request.getParameter("mer"));
        double gio = Double.parseDouble(request.getParameter("gio"));
        double ven = Double.parseDouble(request.getParameter("ven"));
        double sab = Double.parseDouble(request.getParameter("sab"));
        double dom = Double.parseDouble(request.getParameter("dom"));

        // A new dataset for each request keeps concurrent requests, which share one servlet
        // instance, from mixing their values.
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // "luogo" is the only series and names the legend entry. Categories keep insertion
        // order, so the axis runs from Monday to Sunday.
        dataset.addValue(lun, luogo, "Lunedì");
        dataset.addValue(mar, luogo, "Martedì");
        dataset.addValue(mer, luogo, "Mercoledì");
        dataset.addValue(gio, luogo, "Giovedì");
        dataset.addValue(ven, luogo, "Venerdì");
        dataset.addValue(sab, luogo, "Sabato");
        dataset.addValue(dom, luogo, "Domenica");

        //Crea un grafico a linee con 7 valori e lo carica entro RenderedImage
        JFreeChart chart = ChartFactory.createLineChart("Temperature settimanali", "Giorni della settimana", "t (°C)", dataset, PlotOrientation.VERTICAL, true, true, false);
        // getLegend() is non-null only because createLineChart was asked for a legend.
        chart.getLegend().setPosition(RectangleEdge.RIGHT);
        RenderedImage chartImage = chart.createBufferedImage(700, 300);

        //Viene inviato il PNG contenente il grafico al client
        try (ServletOutputStream os = response.getOutputStream()) {
            ImageIO.write(chartImage, "png", os);
            os.flush();
            os.close();
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    public String getServletInfo() {
        return "Short description";
    }
}
