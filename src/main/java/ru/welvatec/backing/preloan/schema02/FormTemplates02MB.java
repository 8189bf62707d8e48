/*
 * Backs a JSF page that shows form-template files as a tree of categories and lets users upload,
 * download, view, delete and change the workflow state of them. The constructor sets read-only
 * mode from workflow step access and builds the tree once: category nodes from the active glossary
 * entries, then one file node per document of the template type, then pruning of empty
 * directories. Row selection in the tree table fills selectedFiles, which the delete, download and
 * change-state actions read, while upload, view and the state list read the table's selected row
 * keys directly. Upload takes two steps: onFileAutoSubmit buffers the bytes, name and MIME type,
 * and onUpload stores them as a new document and adds its node.
 */
package ru.welvatec.backing.preloan.schema02;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;
import javax.servlet.ServletContext;
import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialException;

import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.input.RichInputFile;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.SortCriterion;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.model.UploadedFile;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.multimediatree.MultiMediaTreeNode;
import ru.welvatec.multimediatree.MultiMediaTreeNodeType;
import ru.welvatec.pbtree.TemporalEntity.PbTreeData;
import ru.welvatec.pbtree.TemporalEntity.PbTreeModel;
import ru.welvatec.pbtree.TemporalEntity.PbTreeNode;
import ru.welvatec.replib.MoneyFormat;

public class FormTemplates02MB extends PbAbstractWebBeanWithTransport {
    
    /**
     * Looked up while the bean is built; created and allStates below read docType.getId(), so this
     * declaration must stay above them, since field initializers run in textual order.
     */
    private PbDocumentType docType = ejbDocType.find("FormTemplate02");
    
    /**
     * Glossary whose active entries become the category directories of the tree.
     */
    private GlossaryList categoryDict = ejbGlossList.find("FormTemplateCategory");

    /**
     * Used as both source and target state in the constructor's step-access check.
     */
    private State created = ejbDocType.findState(docType.getId(), "CREATED");
    
    private TreeModel treeModel; // модель представления для компонента treeTable.
 
    private PbTreeData<MultiMediaTreeNode> treeData; // описательная модель данных о дереве

    private String fileDescription;
    
    private MultiMediaTreeNode rootNode;
 
    /**
     * Starts as an immutable empty list, so nothing may add to it until refreshSelectedFiles
     * replaces it with a new ArrayList. Holds only file nodes, never directories.
     */
    private List<MultiMediaTreeNode> selectedFiles = Collections.emptyList();

    /**
     * Set by onFileAutoSubmit and read by onUpload; onUpload clears all three in its finally block
     * whether the save succeeds or not.
     */
    private byte[] uploadedFileContent;
    private String uploadedFileContentType;
    private String uploadedFileName;
    
    // Допустимые расширения файлов для загрузки.
    private final static MultiMediaTreeNodeType[] ALLOWED_TYPES = new MultiMediaTreeNodeType[] {
    
        MultiMediaTreeNodeType.PDF,
        MultiMediaTreeNodeType.DOC,
        MultiMediaTreeNodeType.DOCX,
        MultiMediaTreeNodeType.XLSM,
        MultiMediaTreeNodeType.XLSX
    };

    /**
     * True when the user lacks workflow access on the CREATED step; it picks the document lookup
     * in fillTreeData and blocks delete, upload and state changes.
     */
    private Boolean pbReadOnly; // флаг "просмотр"
    private final static String TARGET_STATE_CODE = "CREATED";
        
    /**
     * Loaded once per bean; refreshStateItems filters it again on each call.
     */
    private List<State> allStates = ejbDocType.findAllStates(docType.getId());
    // смена статуса
    
    private List<SelectItem> stateItems;

    /**
     * Target state code chosen in the change-state dialog; onChangeAccess resets it to null after
     * all moves succeed.
     */
    private String selectedState;

    /**
     * Components are held through ComponentReference rather than directly; the setters keep only
     * the first component bound, so later bindings are ignored.
     */
    private ComponentReference<RichTreeTable> treeTable;
    private ComponentReference<RichInputFile> inputFile;

    
    public void setTreeTable(RichTreeTable treeTable) {
        if (this.treeTable == null) {
            this.treeTable = ComponentReference.newUIComponentReference(treeTable);
        }
    }

    /**
     * Returns null until the page binds the tree table; canUpload, canView and canChangeAccess
     * check for that, the other callers assume it is bound.
     */
    public RichTreeTable getTreeTable() {
        return (treeTable == null) ? null : this.treeTable.getComponent();
    }
    
    public void setInputFile(RichInputFile inputFile) {
        if (this.inputFile == null) {
            this.inputFile = ComponentReference.newUIComponentReference(inputFile);
        }
    }

    public RichInputFile getInputFile() {
        return (inputFile == null) ? null : this.inputFile.getComponent();
    }

    
    /**
     * pbReadOnly must be set before fillTreeData, which chooses its document lookup from it, and
     * the tree model is wrapped only after the data is complete. The model sorts by the name
     * column, ascending.
     */
    public FormTemplates02MB() {
        pbReadOnly = !ejbWorkFlow.hasStepAccess(
                created, created);
        
        fillTreeData();
        
        treeModel = new PbTreeModel(treeData);
        
        SortCriterion sortCriterion = new SortCriterion("name", true);
        List<SortCriterion> sortCriteria = new ArrayList<SortCriterion>();
        sortCriteria.add(sortCriterion);
        
        treeModel.setSortCriteria(sortCriteria);
    }

    /**
     * Derives the node type from the uploaded file's name and accepts it only if it equals one of
     * ALLOWED_TYPES. On rejection the error detail lists each allowed type's visible name, joined
     * as "A, B, C" with no separator before the first.
     */
    public void validateFile(FacesContext facesContext, UIComponent uIComponent, Object object) {
        
        UploadedFile uploadedFile = (UploadedFile)object;
        
        MultiMediaTreeNodeType type = MultiMediaTreeNodeType.obtainTypeByFileName(uploadedFile.getFilename());

        Boolean ok = false;
        
        for (MultiMediaTreeNodeType t : ALLOWED_TYPES) {
            if (t.equals(type)) {
                ok = true;
                break;
            }
        }
        
        if (!ok) {
            String typesForMess = "";
    
            for (MultiMediaTreeNodeType t : ALLOWED_TYPES) {
                typesForMess += (typesForMess.equals("") ? "" : ", ") + t.getVisibleName();
            }

            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR, "Неверный тип файла",
                    "Загружать можно только файлы следующих типов: " + typesForMess + "."));
        }
    }
    
    /**
     * Rebuilds the tree from scratch, replacing treeData and rootNode.
     */
    public void fillTreeData() {
        treeData = new PbTreeData();
        
        rootNode = new MultiMediaTreeNode(TARGET_STATE_CODE);
        rootNode.setType(MultiMediaTreeNodeType.DIR);
        rootNode.setName("Все файлы");
        treeData.addNode(rootNode, null);        
        
        List<Glossary> categories = ejbGloss.findAllActive(categoryDict.getId(), PbSystemData.getServerDate());
        
        // The first pass creates an empty node per category keyed by id, so the second pass can
        // attach each category to its parent whatever order parents and children come in from the
        // lookup.
        Map<Long, MultiMediaTreeNode> categoryIndex = new HashMap<Long, MultiMediaTreeNode>();
        
        for (Glossary category : categories) {
            
            MultiMediaTreeNode node = new MultiMediaTreeNode(TARGET_STATE_CODE);
            
            categoryIndex.put(category.getId(), node);
        }
        
        Iterator<Glossary> itr = categories.iterator();

        while (itr.hasNext()) {
            
            Glossary category = itr.next();

            Long parentId = (Long) category.obtainAddFieldValue("Parent");
            
            MultiMediaTreeNode node = categoryIndex.get(category.getId());
                        
            // Categories without a Parent value hang directly under the root.
            if (parentId == null) {
                node.fill(category, rootNode, treeData);
                continue;
            }
            
            MultiMediaTreeNode parent = categoryIndex.get(parentId);
            
            node.fill(category, parent, treeData);
        }
        
        // The set holding DELETED is passed to both lookups below; read-only users go through
        // findAll, editors through findAllNoAccessCheck.
        Set<String> exc = new HashSet<String>();
        exc.add("DELETED");
        
        List<PbDocument> allDocs;
        
        if (pbReadOnly) {
            allDocs = ejbDoc.findAll(docType.getId(), null, null, null, exc);
        } else {
            allDocs = ejbDoc.findAllNoAccessCheck(
                    docType.getId(), null, null, null, null, null, exc, null);            
        }
        
        for (PbDocument doc : allDocs) {
            
            MultiMediaTreeNode node = new MultiMediaTreeNode(TARGET_STATE_CODE);

            Long categoryId = (Long) doc.obtainFieldValue("Category");
            
            // Documents with no Category go under the root; otherwise the node of that category id
            // becomes the parent.
            MultiMediaTreeNode parent = (categoryId != null) ? categoryIndex.get(categoryId) : rootNode;
            
            node.fill(doc, parent, treeData);                        
        }
        
        // Runs last, so directories left without documents once all files are placed get pruned.
        removeEmptyChilds(rootNode);
    }
    
    /**
     * Walks depth first: each child is pruned before it is tested, so a directory whose
     * subdirectories are all empty becomes empty itself and is removed too. Removal goes through
     * the iterator so the child list can change while it is walked. Non-directory nodes are never
     * removed.
     */
    public void removeEmptyChilds(MultiMediaTreeNode node) {
            
        Iterator<MultiMediaTreeNode> itr = node.getChilds().iterator();

        while (itr.hasNext()) {
            
            MultiMediaTreeNode child = itr.next();

            if (node.getChilds().size() > 0) {
                removeEmptyChilds(child);
            }

            if (MultiMediaTreeNodeType.DIR.equals(child.getType()) && child.getChilds().size() == 0) {
                itr.remove();
            }
        }
    }
    
    public void selectionListener(SelectionEvent selectionEvent) {
        refreshSelectedFiles();
    }

    /**
     * True only for an editable page with at least one file in selectedFiles; a selected directory
     * counts through the files beneath it.
     */
    public Boolean canDelete() {
        if (!pbReadOnly && selectedFiles.size() >= 1) {
            return true;
        }
        return false;
    }
    
    /**
     * Rebuilds selectedFiles from the table's selected row keys, expanding each selected row
     * through addSelectedFiles; a null key set yields an empty list.
     */
    private void refreshSelectedFiles() {
        
        RowKeySet rks = getTreeTable().getSelectedRowKeys();

        if (rks != null) {
            selectedFiles = new ArrayList<MultiMediaTreeNode>();

            for (Object rk : rks) {
                MultiMediaTreeNode node = (MultiMediaTreeNode) getTreeTable().getRowData(rk);
                addSelectedFiles(node);
            }
        } else {
            selectedFiles = Collections.emptyList();            
        }
    }
    
    /**
     * Selecting a directory adds every file beneath it, and directories are never added. A file
     * selected both directly and through its directory is added once.
     */
    private void addSelectedFiles(MultiMediaTreeNode node) {
        if (MultiMediaTreeNodeType.DIR.equals(node.getType())) {
            for (MultiMediaTreeNode child : node.getChilds()) {
                addSelectedFiles(child);
            }
        } else if (!selectedFiles.contains(node)) {
            selectedFiles.add(node);
        }
    }
    
    /**
     * With one file the prompt names it; with any other count, zero included, it shows the number
     * followed by the word form curr2str picks from the four comma-separated forms.
     */
    public String obtainOnDeleteMessage() {
        String ret = "Удалить ";
        
        if (selectedFiles.size() == 1) {
            ret += selectedFiles.get(0).getName();            
        } else {
            ret += selectedFiles.size() + " " + 
                    MoneyFormat.curr2str(selectedFiles.size(), "файлов,файл,файла,файлов");
        }
        ret += "?";
        
        return ret;
    }

    public String obtainDeleteButtonName() {
        return "Удалить файлы";
    }

    /**
     * On OK each selected document is moved to the DELETED state and its node is removed from its
     * parent's child list by equality, then the table is repainted. selectedFiles itself is left
     * unchanged.
     */
    public void onDelete(DialogEvent dialogEvent) {

        DialogEvent.Outcome outcome = dialogEvent.getOutcome();

        if (outcome == DialogEvent.Outcome.ok) {
            
            for (MultiMediaTreeNode file : selectedFiles) {
                ejbWorkFlow.moveState(file.getDocument(), "DELETED", null);
         
                MultiMediaTreeNode parent = (MultiMediaTreeNode)file.getParent();
                Iterator<MultiMediaTreeNode> itr = parent.getChilds().iterator();
                
                while (itr.hasNext()) {
                    MultiMediaTreeNode child = itr.next();
                    
                    if (child.equals(file)) {
                        itr.remove();
                    }
                }
            }
            
            AdfFacesContext.getCurrentInstance().addPartialTarget(getTreeTable());            
        }
    }

    /**
     * Counts files, not rows, so a selected directory with no files beneath it gives false.
     */
    public Boolean canDownload() {
        if (selectedFiles.size() > 0) {
            return true;
        }
        return false;
    }
    
    public String obtainDownloadButtonName() {
        return "Скачать";
    }
        
    /**
     * A single selected file is copied raw from its stored blob in 1024-byte chunks. Any other
     * count produces a ZIP whose entry names are encoded in cp866 and built by
     * buildFileNameForZip; with zero files the archive is empty.
     */
    public void obtainDownloadFile(FacesContext facesContext, OutputStream outputStream)
            throws SerialException, IOException {

        byte [] tmpBuf = new byte[1024];
        
        if (selectedFiles.size() == 1) {
            
            MultiMediaTreeNode file = selectedFiles.get(0);

            MultiMedia mm = ejbDoc.findMultiMedia(file.getMultiMediaId());
            
            InputStream in = mm.getData().getBinaryStream();
            
            int len;
            
            while ((len = in.read(tmpBuf)) > 0) {
                outputStream.write(tmpBuf, 0, len);
            }

            in.close();
            outputStream.close();
        
        } else {

            ZipOutputStream zos = new ZipOutputStream(outputStream, Charset.forName("cp866"));
            
            for (MultiMediaTreeNode file : selectedFiles) {
                
                MultiMedia mm = ejbDoc.findMultiMedia(file.getMultiMediaId());
                
                InputStream in = mm.getData().getBinaryStream();
                
                zos.putNextEntry(new ZipEntry(buildFileNameForZip(file)));

                int len;
                
                while ((len = in.read(tmpBuf)) > 0) {
                    zos.write(tmpBuf, 0, len);
                }
                
                in.close();
                
                zos.closeEntry();
            }

            zos.close();
        }
    }
    
    /**
     * Joins the names of the node's ancestors with backslashes, stopping below the root. For a
     * file a.pdf in category X inside category Y the result is Y\X\a.pdf; a file directly under
     * the root keeps just its name.
     */
    private String buildFileNameForZip(MultiMediaTreeNode node) {
        if (node.getParent() != null && 
                !((MultiMediaTreeNode)node.getParent()).equals(rootNode)) {
            return buildFileNameForZip((MultiMediaTreeNode)node.getParent()) +
                    "\\" + node.getName();
        }
        return node.getName();
    }

    /**
     * Must agree with obtainDownloadFile: one file keeps its own name, otherwise the archive is
     * named with the current time in the yyyy.MM.dd_HH-mm-ss pattern and a .zip suffix.
     */
    public String obtainDownloadFileName() {
        if (selectedFiles.size() == 1) {
            return selectedFiles.get(0).getName();
        } else {
            return "Шаблоны_форм_" + 
                    new SimpleDateFormat("yyyy.MM.dd_HH-mm-ss").format(new Date()) + ".zip";
        }
    }

    /**
     * Same split as the file name: the single file's type code, or the ZIP code for an archive.
     */
    public String obtainDownloadFileType() {
        if (selectedFiles.size() == 1) {
            return selectedFiles.get(0).getType().getCode();
        } else {
            return MultiMediaTreeNodeType.ZIP.getCode();
        }
    }

    /**
     * Requires exactly one selected row, which may be a directory or a file; onUpload relies on
     * that single key.
     */
    public Boolean canUpload() {
        if (!pbReadOnly && getTreeTable() != null) {
            RowKeySet rks = getTreeTable().getSelectedRowKeys();
            if (rks == null) {
                return false;
            }
            if (rks.size() != 1) {
                return false;
            }
            return true;
        }
        return false;
    }
    
    /**
     * Only buffers the chosen file in the bean; nothing is stored until onUpload.
     */
    public void onFileAutoSubmit(ValueChangeEvent valueChangeEvent) {
        
        UploadedFile uf = (UploadedFile) valueChangeEvent.getNewValue();
        
        uploadedFileName = uf.getFilename();

        FacesContext context = FacesContext.getCurrentInstance();
        ExternalContext ectx = context.getExternalContext();
        
        // MIME-тип определяется по расширению через mime-mapping приложения.
        uploadedFileContentType = ectx.getMimeType(uploadedFileName);
        
        try (BufferedInputStream in = new BufferedInputStream(uf.getInputStream())) {
            
            Long lngth = uf.getLength();
            
            // The buffer is sized from the reported length, and the loop reads into it at offset
            // cnt until read returns zero or less.
            int len = lngth.intValue();
                    
            uploadedFileContent = new byte[len];

            int cnt = 0;
            int nmb = 1;
            
            while (nmb > 0) {
                nmb = in.read(uploadedFileContent, cnt, len - cnt);
                cnt += nmb;
            }
            
        } catch (Exception ex) {
            
            // On failure the error is logged and the buffered fields keep whatever was set before
            // the exception.
            JSFUtils.logError("Ошибка при загрузке файла", 
                    "Ошибка при загрузке файла", ex);
            
            return;
        }
        
    }

    /**
     * On OK the target directory is the selected row if it is a directory, otherwise the selected
     * file's parent. A document is initiated with the description and the directory's topic id as
     * Category, null when the directory has no topic, then moved to CREATED together with the
     * content type, blob and final file name.
     */
    public void onUpload(DialogEvent dialogEvent) {

        DialogEvent.Outcome outcome = dialogEvent.getOutcome();

        if (outcome == DialogEvent.Outcome.ok) {
            
            RowKeySet rks = getTreeTable().getSelectedRowKeys();
            
            Iterator itr = rks.iterator();
            MultiMediaTreeNode selectedNode = (MultiMediaTreeNode)getTreeTable().getRowData(itr.next());
            
            MultiMediaTreeNode dirNode;
            
            if (MultiMediaTreeNodeType.DIR.equals(selectedNode.getType())) {
                dirNode = selectedNode;
            } else {
                dirNode = (MultiMediaTreeNode)selectedNode.getParent();
            }
            
            Map<String, Object> fldValues = new HashMap<String, Object>();
            
            fldValues.put("Description", fileDescription);
            fldValues.put("Category", dirNode.getTopic() != null ? dirNode.getTopic().getId() : null);
            
            PbDocument mmFile = ejbDoc.initiate(docType.getCode(), null, fldValues);
            
            try {
                
                SerialBlob sb = new SerialBlob(uploadedFileContent);
                Map<String, Object> mp = new HashMap<String, Object>();
                mp.put("ContentType", uploadedFileContentType);
                mp.put("Data", sb);
                
                Boolean isFileAlreadyInDir = false;
                Integer maxNum = 0;
                
                // Splits at the last dot, so "a.b.pdf" gives name "a.b" and extension ".pdf". A
                // name without a dot makes substring throw, which the catch below logs before
                // returning.
                String tmpFileName = uploadedFileName.substring(0, uploadedFileName.lastIndexOf("."));
                String tmpFileExt = uploadedFileName.substring(uploadedFileName.lastIndexOf("."));
                
                // The group captures the digits between the parentheses, and any spaces before the
                // parenthesis are allowed. Quoting makes dots and brackets in the name match
                // literally.
                String patternStr = "^" + Pattern.quote(tmpFileName) + "\\s*\\((\\d+)\\)" + Pattern.quote(tmpFileExt) + "$";
                Pattern pattern = Pattern.compile(patternStr);
                
                // Scans the directory for an exact name match and for earlier numbered copies.
                // Example: with report.pdf and report (2).pdf present, maxNum ends at 2 and the
                // new file is named report (3).pdf; with only report.pdf present it becomes report
                // (1).pdf.
                for (MultiMediaTreeNode child : dirNode.getChilds()) {
                    if (child.getName().equals(uploadedFileName)) {
                        isFileAlreadyInDir = true;
                        continue;
                    }
                    Matcher matcher = pattern.matcher(child.getName());
                    if (matcher.find()) {
                        Integer num = Integer.parseInt(matcher.group(1));
                        maxNum = num > maxNum ? num : maxNum;
                    }
                }
                
                String fileName;
                
                if (isFileAlreadyInDir) {
                    
                    fileName = tmpFileName + " (" + ++maxNum + ")" + tmpFileExt; 

                } else {
                    // Numbered copies alone do not trigger renaming; only an exact match does.
                    fileName = uploadedFileName;
                }
                
                mp.put("FileName", fileName);
                
                mmFile = ejbWorkFlow.moveState(mmFile, "CREATED", mp);
                
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при загрузке файла", 
                        "Ошибка при загрузке файла", ex);
                return;
            } finally {
                uploadedFileContent = null;
                uploadedFileContentType = null;
                uploadedFileName = null;
                setFileDescription(null);
                getInputFile().setValue(null);
                AdfFacesContext.getCurrentInstance().addPartialTarget(getInputFile());
            }

            // Reached only on success; the new node goes into the directory chosen above and uses
            // the document returned by moveState.
            MultiMediaTreeNode newNode = new MultiMediaTreeNode(TARGET_STATE_CODE);
            
            newNode.fill(mmFile, dirNode, treeData);
            
            AdfFacesContext.getCurrentInstance().addPartialTarget(getTreeTable());
        }
    }
    
    /**
     * True only when exactly one row is selected and it is a PDF or JPEG node; each earlier check
     * returns false first, so no row data is read from a missing table or an empty selection.
     */
    public Boolean canView() {
        if (getTreeTable() == null) {
            return false;
        }
        RowKeySet rks = getTreeTable().getSelectedRowKeys();
        if (rks == null) {
            return false;
        }
        if (rks.size() != 1) {
            return false;
        }
        Iterator itr = rks.iterator();
        MultiMediaTreeNode selectedNode = (MultiMediaTreeNode)getTreeTable().getRowData(itr.next());        
        if (!MultiMediaTreeNodeType.PDF.equals(selectedNode.getType()) &&
            !MultiMediaTreeNodeType.JPEG.equals(selectedNode.getType())) {
            return false;
        }
        return true;
    }

    /**
     * Assumes the table is bound and at least one row is selected; with several it returns the
     * first the iterator gives.
     */
    public MultiMediaTreeNode obtainSelectedNode() {
        RowKeySet rks = getTreeTable().getSelectedRowKeys();
        Iterator itr = rks.iterator();
        return (MultiMediaTreeNode)getTreeTable().getRowData(itr.next());
    }
    
    /**
     * Counts how often getTreeModel has found the disclosed row set empty.
     */
    private Integer i = 0;
    
    /**
     * When the table has no disclosed rows the counter goes up on each call, and on the call where
     * it is 1, the second such call, every row is disclosed so the tree opens fully. Exceptions
     * are printed and the model is returned anyway.
     */
    public TreeModel getTreeModel() {
        try {
            if (getTreeTable() != null) {
                RowKeySet rks = getTreeTable().getDisclosedRowKeys();
                if (rks != null && rks.size() == 0) {
                    if (i == 1) {
                        rks.addAll();
                    }
                    i++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return treeModel;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }
    
    /**
     * Rebuilt on every read so the list follows the current selection.
     */
    public List<SelectItem> getStateItems() {
        refreshStateItems();
        return stateItems;
    }

    public void setSelectedState(String selectedState) {
        this.selectedState = selectedState;
    }

    public String getSelectedState() {
        return selectedState;
    }

    /**
     * On OK moves each selected document to selectedState and stores the returned document back in
     * its node, so later state lists see the new state. If a move throws, files moved before it
     * keep their new state and selectedState is not reset.
     */
    public void onChangeAccess(DialogEvent dialogEvent) {

        DialogEvent.Outcome outcome = dialogEvent.getOutcome();

        if (outcome == DialogEvent.Outcome.ok) {
            
            try {
                for (MultiMediaTreeNode file : selectedFiles) {
                    file.setDocument(ejbWorkFlow.moveState(file.getDocument(), selectedState, null));
                }
                selectedState = null;
            
                AdfFacesContext.getCurrentInstance().addPartialTarget(getTreeTable());
            
            } catch (Exception ex) {
            
                JSFUtils.logError("Ошибка при загрузке файла", 
                        "Ошибка при загрузке файла", ex);
            
                return;
            }
        }
    }

    /**
     * Needs an editable page, a bound table, at least one selected file and at least one state
     * offered by refreshStateItems.
     */
    public Boolean canChangeAccess() {
        if (!pbReadOnly && getTreeTable() != null) {

            if (selectedFiles.size() < 1) {
                return false;
            }
            
            refreshStateItems();
            
            if (stateItems.size() > 0) {
                return true;
            }
            
            return false;
        }
        return false;
    }

    /**
     * Reads the Trinidad upload limit from the servlet init parameter and divides it by 1024000
     * with integer division; for 10240000 bytes the message says 10. A missing or non-numeric
     * parameter makes Integer.valueOf throw.
     */
    public String getMaxFileSizeMess() {
        
        ServletContext sc = (ServletContext)FacesContext.getCurrentInstance().
                getExternalContext().getContext();
        
        Integer sizeInBytes = Integer.valueOf(
                sc.getInitParameter("org.apache.myfaces.trinidad.UPLOAD_MAX_DISK_SPACE"));
        Integer sizeInMegabytes = sizeInBytes / 1024000;
        
        String size = sizeInMegabytes + " " + MoneyFormat.curr2str(sizeInMegabytes, 
            "мегабайт,мегабайт,мегабайта,мегабайт");
        
        return "Размер файла не должен превышать " + size;
    }

    /**
     * Offers every state of the document type except DELETED and FINISHED. When exactly one file
     * row is selected its current state is also left out; for a directory row or several rows
     * nothing else is removed.
     */
    public void refreshStateItems() {
        stateItems = new ArrayList<SelectItem>();

        State currState = null;

        RowKeySet rks = getTreeTable().getSelectedRowKeys();

        if (rks != null && rks.size() == 1) {
            Iterator itr = rks.iterator();
            MultiMediaTreeNode node = (MultiMediaTreeNode)getTreeTable().getRowData(itr.next());
            if (!MultiMediaTreeNodeType.DIR.equals(node.getType())) {
                currState = node.getDocument().getState();
            }
        }
        
        for (State state : allStates) {
            if (!state.getCode().equals("DELETED") && !state.getCode().equals("FINISHED")
                && (currState == null || !currState.equals(state))) {
                SelectItem item = new SelectItem(state.getCode(), state.getVisibleValue());
                stateItems.add(item);
            }
        }
    }
    
}
