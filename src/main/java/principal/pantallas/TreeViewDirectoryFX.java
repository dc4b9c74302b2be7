/*
 * Shows a remote backup directory as a JavaFX tree and downloads a chosen backup file to a local
 * path picked by the user. The constructor only stores the directory, server address, port and
 * user, and initialize builds the whole tree from that directory in one pass. A double-click or
 * the leaf context menu calls gestionaDescargaDeCopia, which requests the file through Ws_UTILS
 * and runs a DescargaTask on a new thread, with the progress bar bound to the task. The thread and
 * miTarea fields are shared state that blocks a second download and lets the close button or
 * Escape cancel the running one.
 */
package principal.pantallas;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXProgressBar;
import com.jfoenix.controls.JFXTreeView;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;

import webServices.Ws_UTILS;

/**
 * Ventana para mostrar el directorio de copias del SaaS
 */
public class TreeViewDirectoryFX implements Initializable {
    @FXML JFXButton treeViewDirectorySaaSBtnValidar;
    @FXML JFXButton treeViewDirectorySaaSBtnCerrar;
    @FXML JFXTreeView<NodoBackups> treeViewDirectorySaaSTree;
    @FXML private JFXProgressBar treeViewDirectorySaSPrgDescarga;
    private LoginSaaSControllerFX.DirectorioSaaSBackUps directorioSaaSBackUps;
    private String IP;
    private String puerto;
    private PojoDescarga td;
    /**
     * Null until the first download starts, and a live thread is the only test used for "a
     * download is in progress".
     */
    private Thread thread;
    private File selectedFile;
    /**
     * The current task, kept so the close button can cancel it.
     */
    private DescargaTask miTarea;
    private String usuario;


    /**
     * Nothing is built here; initialize later reads directorioSaaSBackUps to build the tree, so it
     * must be non-null by then.
     */
    public TreeViewDirectoryFX(LoginSaaSControllerFX.DirectorioSaaSBackUps directorioSaaSBackUps, String IP, String puerto,String usuario) {
        this.directorioSaaSBackUps = directorioSaaSBackUps;
        this.IP = IP;
        this.puerto = puerto;
        this.usuario = usuario;
    }

    /**
     * Controlador del boton de validar, sin accion.
     */
    @FXML public void treeViewDirectorySaaSBtnValidarClick(){
    }

    /**
     * Controlador del boton cerrar, si una descarga esta en progreso, pregunta para cancelar la descarga antes de cerrar.
     * En caso de no estar realizando ninguna descarga, se cierra la ventana directamente.
     */
    @FXML public void treeViewDirectorySaaSBtnCerrarClick(){
        // A null thread means no download has ever started, so the window closes at once.
        if ( thread!= null && thread.isAlive()){
            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.initOwner(((Stage)treeViewDirectorySaaSBtnCerrar.getScene().getWindow()));
            alert.setTitle("Información");
            alert.setHeaderText(null);
            alert.setContentText("Hay una descarga en curso, desea cancelar?");
            Optional<ButtonType> result = alert.showAndWait();
            // Any answer other than OK leaves the window open and the download running.
            if (result.get() == ButtonType.OK){
                // Cancelling also fires the task's cancelled handler, which closes this same
                // stage.
                if (miTarea != null && miTarea.isRunning())
                    miTarea.cancel();
                Stage stage = (Stage) treeViewDirectorySaaSBtnCerrar.getScene().getWindow();
                stage.close();
            }
        }
        else {
            Stage stage = (Stage) treeViewDirectorySaaSBtnCerrar.getScene().getWindow();
            stage.close();
        }
    }

    /**
     * Preparamos todas las variables necesarias para recibir la informacion
     * @param location
     * @param resources
     */
    @SuppressWarnings("Unchecked")
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The bar stays at zero until a task's progress is bound to it.
        treeViewDirectorySaSPrgDescarga.setProgress(0);
        //Preparamos icono padre
        Image img = new Image(this.getClass().getResourceAsStream("/loginFormFX/carpeta3.png"));
        ImageView imgView = new ImageView(img);
        //Creamos Nodo root
        TreeItem<NodoBackups> rootItem = new TreeItem<> (new NodoBackups(true,directorioSaaSBackUps.getNombre(),null,null), imgView);
        rootItem.setExpanded(true);
        treeViewDirectorySaaSTree.setRoot(rootItem);
        //Creamos los directorios basados en el directorio original.
        List<LoginSaaSControllerFX.DirectorioSaaSBackUps> dirOriginal = new ArrayList<LoginSaaSControllerFX.DirectorioSaaSBackUps>();
        dirOriginal.add(directorioSaaSBackUps);
        // The tree is filled eagerly, with every nested folder and file created before the window
        // is shown.
        addCarpetasRecursivamente(rootItem,directorioSaaSBackUps);
        //Configuracion inicial
        treeViewDirectorySaaSTree.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent mouseEvent) {
                if(mouseEvent.getButton().equals(MouseButton.PRIMARY)){
                    if(mouseEvent.getClickCount() == 2){
                        gestionaDescargaDeCopia();
                    }
                }
            }
        });

        // Cells are reused while scrolling, so updateItem must also reset text and graphic for
        // empty cells.
        treeViewDirectorySaaSTree.setCellFactory(new Callback<TreeView<NodoBackups>, TreeCell<NodoBackups>>() {
            @Override
            public TreeCell<NodoBackups> call(TreeView<NodoBackups> stringTreeView) {
                TreeCell<NodoBackups> treeCell = new TreeCell<NodoBackups>() {
                    @Override
                    protected void updateItem(NodoBackups item, boolean empty) {
                        super.updateItem(item, empty);
                        if(!empty && item != null){
                            setText(item.toString());
                            // The cell shows the icon already stored in its TreeItem rather than
                            // creating a new one.
                            setGraphic(getTreeItem().getGraphic());
                            ContextMenu contextMenu = new ContextMenu();
                            MenuItem item2 = new MenuItem("Descargar copia de seguridad");
                            item2.setOnAction(new EventHandler<ActionEvent>() {
                                @Override
                                public void handle(ActionEvent e) {
                                    gestionaDescargaDeCopia();
                                }
                            });
                            // Only leaves get the download menu; an empty folder is also a leaf,
                            // but its null path makes the action return without doing anything.
                            if(getTreeItem().isLeaf()){
                                contextMenu.getItems().addAll(item2);
                                setContextMenu(contextMenu);
                            }
                        } else {
                            // Clears leftovers from whatever item this cell showed before.
                            setText(null);
                            setGraphic(null);
                        }
                    }
                };
                return treeCell;
            }
        });
    }

    /**
     * Controla la descarga de una copia.
     */
    private void gestionaDescargaDeCopia() {
        //Configuracion abrir ventana selector de directorio
        if (thread != null && thread.isAlive()){
            // Only one download may run at a time, so the user is told and nothing else happens.
            Alert alert = new Alert(Alert.AlertType.INFORMATION);
            alert.initOwner(treeViewDirectorySaaSTree.getScene().getWindow());
            alert.setTitle("Información");
            alert.setHeaderText(null);
            alert.setContentText("Existe una descarga activa, espere a que termine o cancele la descarga para poder iniciar otra");
            alert.showAndWait();

        } else {
            TreeItem<NodoBackups> nodo = (TreeItem<NodoBackups>) treeViewDirectorySaaSTree.getSelectionModel().getSelectedItem();
            //Sin nodo seleccionado no hay nada que descargar
            if (nodo == null || nodo.getValue().getRutaAbsoluta() == null)
                return;
            System.out.print(nodo.getValue().getRutaAbsoluta());
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle("Seleccione directorio");
            // Suggests the last segment of the remote path as the file name, e.g.
            // "/copias/a/bk.zip" gives "bk.zip".
            fileChooser.setInitialFileName(FilenameUtils.getName(nodo.getValue().getRutaAbsoluta()));
            // Blocks until the user confirms or cancels, and returns null on cancel.
            selectedFile = fileChooser.showSaveDialog( treeViewDirectorySaaSTree.getScene().getWindow());
            //El usuario ha cancelado el dialogo de guardado
            if (selectedFile == null)
                return;
            // Releases the previous task's binding before the new task is bound.
            treeViewDirectorySaSPrgDescarga.progressProperty().unbind();
            try {
                // This request runs on the JavaFX thread before any background thread exists; if
                // it throws, no task is created and thread keeps its old value.
                HttpEntity resultadoEntity =  Ws_UTILS.descargarBackUpDeSaaS(nodo.getValue().getRutaAbsoluta(),IP,puerto,usuario);
                td = new PojoDescarga(resultadoEntity, selectedFile);
                miTarea = new DescargaTask(td);
                treeViewDirectorySaSPrgDescarga.progressProperty().bind(miTarea.progressProperty());
                thread = new Thread(miTarea);
                // Handlers are set before the thread starts so they are in place when the task
                // finishes; Task runs them on the JavaFX thread.
                miTarea.setOnSucceeded(listo -> {
                    Alert alert = new Alert(Alert.AlertType.INFORMATION);
                    alert.initOwner(treeViewDirectorySaaSTree.getScene().getWindow());
                    alert.setTitle("Información");
                    alert.setHeaderText(null);
                    alert.setContentText("Descarga completada");
                    alert.showAndWait();
                });
                // A cancelled download closes the whole window, not just the transfer.
                miTarea.setOnCancelled(cancelado -> {
                    System.out.println("SENONCANCELLED");
                    Stage stage = (Stage) treeViewDirectorySaaSBtnCerrar.getScene().getWindow();
                    stage.close();
                });
                //start the thread
                thread.start();
            } catch (URISyntaxException e) {
                // Failures are only printed to the console, so the user sees no message and the
                // bar is left unbound.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Escape follows the same path as the close button, including the cancel confirmation.
     */
    @FXML
    private void eventosGlobales(KeyEvent keyEvent){
        if (keyEvent.getCode() == KeyCode.ESCAPE){
            treeViewDirectorySaaSBtnCerrarClick();

        }
    }

    /**
     * Añade todas las carpetas recursivamente por debajo de la ruta actual
     * @param item
     * @param dirOriginal
     */
    private void addCarpetasRecursivamente(TreeItem<NodoBackups> item, LoginSaaSControllerFX.DirectorioSaaSBackUps dirOriginal) {
        // Files are added before subfolders at each level, so they appear above the folders in the
        // tree.
        addFicherosAItem(item,dirOriginal.getFicheros());
        addCarpetas(item,dirOriginal.getCarpetas());
    }

    /**
     * Añade las carpetas de la ruta actual
     * @param rootItem
     * @param carpetas
     */
    private void addCarpetas(TreeItem<NodoBackups> rootItem, List<LoginSaaSControllerFX.DirectorioSaaSBackUps> carpetas) {
        // Sorts the given list in place; files are not sorted and keep the order they arrive in.
        Collections.sort(carpetas, new SortbyName());
        for (int i = 0; i < carpetas.size(); i++) {
            // Each node gets its own ImageView because a JavaFX node can have only one parent at a
            // time.
            Image imgLocal = new Image(this.getClass().getResourceAsStream("/loginFormFX/carpeta3.png"));
            ImageView imgViewCarpeta = new ImageView(imgLocal);
            TreeItem<NodoBackups> item = new TreeItem<NodoBackups>(new NodoBackups(true,carpetas.get(i).getNombre(), null, null),imgViewCarpeta);
            rootItem.getChildren().add(item);
            // Recursion depth follows the folder nesting of the received directory.
            addCarpetasRecursivamente(item, carpetas.get(i));
        }
    }

    /**
     * Añade los ficheros de la ruta actual
     * @param rootItem
     * @param ficheros
     */
    private void addFicherosAItem(TreeItem<NodoBackups> rootItem, List<LoginSaaSControllerFX.FicherosSaaSBackUps> ficheros) {
        //Añadir ficheros
        for (int i = 0; i < ficheros.size(); i++) {
            LoginSaaSControllerFX.FicherosSaaSBackUps fichero = ficheros.get(i);
            Image imgBackupLocal = new Image(this.getClass().getResourceAsStream("/loginFormFX/backupIcon.png"));
            ImageView imgViewBackupLocal = new ImageView(imgBackupLocal);
            // The file's path and size are stored, and the non-null path is what makes this node
            // downloadable.
            TreeItem<NodoBackups> item = new TreeItem<NodoBackups>(new NodoBackups(false,fichero.getNombre(), fichero.getRutaAbsoluta(),fichero.getSize()),imgViewBackupLocal);
            rootItem.getChildren().add(item);
        }
    }

    /**
     * Clase que nos servira para ordenar los directorios alfanumericamente por nombre.
     */
    class SortbyName implements Comparator<LoginSaaSControllerFX.DirectorioSaaSBackUps>
    {
        public int compare(LoginSaaSControllerFX.DirectorioSaaSBackUps a, LoginSaaSControllerFX.DirectorioSaaSBackUps b)
        {
            // Uses case-sensitive String ordering, so "Zeta" sorts before "alfa"; a null name
            // throws here.
            return a.getNombre().compareTo(b.getNombre());
        }
    }
}
