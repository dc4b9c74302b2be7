/*
 * Drives an email compose form in JavaFX: recipient, sender, subject and an HTML body, plus at
 * most one attachment. The attachment can come from a drag-and-drop area or a file chooser, and
 * the remove button clears it. All three paths write the shared filePath field, which the send
 * button later reads. Sending goes through one of two mail routines, chosen by the static
 * Email.activado flag. Pressing Escape closes the window.
 */
package bralaRia;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextField;

import ralsaDex.FuncionesCorreo;

import java.io.File;

import javafx.fxml.FXML;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.web.HTMLEditor;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.commons.lang.StringUtils;

public class EmailFormControllerFX {
    @FXML
    private AnchorPane containerAnchorPane;

    @FXML
    private JFXTextField txtFieldReceptor;

    @FXML
    private JFXTextField txtFieldEmisor;

    @FXML
    private JFXTextField txtFieldAsunto;

    @FXML
    private HTMLEditor htmlEditor;

    @FXML
    private JFXButton btnEnviar;

    @FXML
    private AnchorPane attachmentArea;

    @FXML
    private Hyperlink btnChooseFile;

    @FXML
    private JFXButton btnRemoveFile;

    @FXML
    private Label lblFileName;

    /**
     * Absolute path of the single current attachment. It is null until a file is picked and again
     * after removal, and its value is passed unchanged to whichever send routine runs.
     */
    private String filePath;

    /**
     * StringUtils.isEmpty is true for both null and "", so either one puts the fixed fallback
     * address in the recipient field.
     */
    public void setTxtFieldReceptor(String receptor) { txtFieldReceptor.setText(!StringUtils.isEmpty(receptor) ? receptor : "soporte@norvex.example"); }

    public void setTxtFieldEmisor(String emisor) {
        txtFieldEmisor.setText(emisor);
    }

    @FXML
    void initialize() {

        // Reads the field values at click time, so edits made after initialize are included.
        btnEnviar.setOnMouseClicked(event -> {

            // When the flag is off, the other routine also gets the sender field; the flag path
            // omits it and passes a trailing false.
            if(Email.activado){
                Email.sendEmail(txtFieldReceptor.getText(), txtFieldAsunto.getText(), htmlEditor.getHtmlText(), filePath, false);
            }
            else{
                FuncionesCorreo.enviarAdjunto(txtFieldEmisor.getText(), txtFieldReceptor.getText(), htmlEditor.getHtmlText(), txtFieldAsunto.getText(), filePath);
            }

            // Runs once the send call returns, without checking its outcome.
            btnEnviar.setText("Enviado");
            btnEnviar.setStyle("-fx-background-color: #5eba7d; -fx-background-radius: 12px");
        });

        /* Eventos para manejar el área de adjuntado de archivos. */
        attachmentArea.setOnDragOver(event -> {
            Dragboard db = event.getDragboard();

            // Only drags that carry files are accepted, and only as COPY, so other drags are
            // refused.
            if (db.hasFiles()) {
                event.acceptTransferModes(TransferMode.COPY);
            } else { event.consume(); }
        });

        attachmentArea.setOnDragDropped(event -> {
            Dragboard db = event.getDragboard();
            boolean success = false;

            if (db.hasFiles()) {
                success = true;

                // Each file overwrites the label and filePath, so dropping three files keeps only
                // the third.
                for(File file:db.getFiles()){
                    lblFileName.setText(file.getName());
                    attachmentArea.setStyle("-fx-border-color: #2B5584; -fx-border-style: dashed; -fx-border-width: 1.7; -fx-border-radius: 14px");
                    btnRemoveFile.setStyle("-fx-opacity: 1.0; -fx-border-color: #ff4c4c; -fx-border-radius: 16px");

                    filePath = file.getAbsolutePath();
                }
            }

            // success stays false when the dragboard has no files, which reports the drop as not
            // completed.
            event.setDropCompleted(success);
            event.consume();
        });

        btnChooseFile.setOnAction(event -> {
            final FileChooser fileChooser = new FileChooser();

            fileChooser.setTitle("Seleccione un fichero a adjuntar");
            final File file = fileChooser.showOpenDialog(attachmentArea.getScene().getWindow());

            // showOpenDialog returns null on cancel, which leaves the current attachment as it
            // was.
            if(file != null) {
                lblFileName.setText(file.getName());
                btnChooseFile.setStyle("-fx-border-color: #fff; -fx-");
                attachmentArea.setStyle("-fx-border-color: #2B5584; -fx-border-style: dashed; -fx-border-width: 1.7; -fx-border-radius: 14px");
                btnRemoveFile.setStyle("-fx-opacity: 1.0; -fx-border-color:  #ff4c4c; -fx-border-radius: 16px");

                filePath = file.getAbsolutePath();
            }
        });

        btnRemoveFile.setOnAction(event -> {
            lblFileName.setText("");
            filePath = null;
            // Opacity 0 hides the button but leaves it in the layout.
            btnRemoveFile.setStyle("-fx-opacity: 0");
            attachmentArea.setStyle("-fx-border-color: #B9BBBD; -fx-border-style: dashed; -fx-border-width: 1.7; -fx-border-radius: 14px");
        });
    }

    @FXML
    private void eventosGlobales(KeyEvent event){
        // Any key other than Escape is ignored.
        if(event.getCode() == KeyCode.ESCAPE) {
            Stage stage = (Stage) containerAnchorPane.getScene().getWindow();

            stage.close();
        }
    }
}
