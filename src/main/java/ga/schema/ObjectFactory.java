/*
 * Provides the JAXB context and object factory for the document schema, connecting the content
 * interfaces to their implementation classes. At class load, two static maps are created, wrapped
 * in a GrammarInfoImpl, and filled by the static initializer: one maps each content interface to
 * an implementation class name, the other maps the root element name to its interface. Each
 * instance passes that shared grammar to DefaultJAXBContextImpl, which handles instance creation
 * and properties. The create methods give callers direct constructors for every node type, letting
 * them assemble a tree by hand before marshalling it.
 */
package ga.schema;

import ga.schema.impl.DocumentoImpl;
import ga.schema.impl.DocumentoTypeImpl;
import ga.schema.impl.JAXBVersion;
import ga.schema.impl.runtime.DefaultJAXBContextImpl;
import ga.schema.impl.runtime.GrammarInfo;
import ga.schema.impl.runtime.GrammarInfoImpl;

import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;
import javax.xml.namespace.QName;

public class ObjectFactory extends DefaultJAXBContextImpl {

    /**
     * Keys are content interfaces and values are implementation class names as Strings; the 24
     * entries added below stay under 33 × 0.75 = 24.75, so the map is never rehashed while
     * filling.
     */
    private static HashMap defaultImplementations = new HashMap(33, 0.75F);
    /**
     * Holds the element names the grammar accepts as document roots, keyed by QName.
     */
    private static HashMap rootTagMap = new HashMap();
    /**
     * Built while both maps are still empty; the static block later in this class fills them
     * during the same class initialization, so they are complete before any constructor can run.
     */
    public static final GrammarInfo grammarInfo = new GrammarInfoImpl(rootTagMap, defaultImplementations, ga.schema.ObjectFactory.class);
    public static final Class version = JAXBVersion.class;


    /**
     * Every instance shares the one static grammar, so all contexts created here describe the same
     * set of types and root element.
     */
    public ObjectFactory() {
        super(grammarInfo);
    }

    /**
     * The override only delegates to the superclass, which resolves the requested interface
     * through the grammar passed to the constructor.
     */
    @Override
    public Object newInstance(Class javaContentInterface) throws JAXBException {
        return super.newInstance(javaContentInterface);
    }

    /**
     * Like setProperty below, this adds no behaviour beyond the superclass, so property names and
     * errors are whatever DefaultJAXBContextImpl supports.
     */
    @Override
    public Object getProperty(String name) throws PropertyException {
        return super.getProperty(name);
    }

    @Override
    public void setProperty(String name, Object value) throws PropertyException {
        super.setProperty(name, value);
    }

    /**
     * Each create method calls an implementation constructor directly with new, so these paths do
     * not consult defaultImplementations; adding a type means updating both the method and the map
     * entry to keep them in step.
     */
    public DocumentoType.FechasType.FechaType createDocumentoTypeFechasTypeFechaType() throws JAXBException {
        return new DocumentoTypeImpl.FechasTypeImpl.FechaTypeImpl();
    }

    public DocumentoType.CargosType.CargoType createDocumentoTypeCargosTypeCargoType() throws JAXBException {
        return new DocumentoTypeImpl.CargosTypeImpl.CargoTypeImpl();
    }

    public DocumentoType.ReferenciasType createDocumentoTypeReferenciasType() throws JAXBException {
        return new DocumentoTypeImpl.ReferenciasTypeImpl();
    }

    public DocumentoType.DocumentosAnexosType createDocumentoTypeDocumentosAnexosType() throws JAXBException {
        return new DocumentoTypeImpl.DocumentosAnexosTypeImpl();
    }

    public DocumentoType.ParticipacionesType createDocumentoTypeParticipacionesType() throws JAXBException {
        return new DocumentoTypeImpl.ParticipacionesTypeImpl();
    }

    public DocumentoType.OpTransporteType createDocumentoTypeOpTransporteType() throws JAXBException {
        return new DocumentoTypeImpl.OpTransporteTypeImpl();
    }

    public DocumentoType.FechasType createDocumentoTypeFechasType() throws JAXBException {
        return new DocumentoTypeImpl.FechasTypeImpl();
    }

    public DocumentoType.OpTransporteType.OptransporteType createDocumentoTypeOpTransporteTypeOptransporteType() throws JAXBException {
        return new DocumentoTypeImpl.OpTransporteTypeImpl.OptransporteTypeImpl();
    }

    /**
     * Returns the bare content type; to obtain an object tied to the root element, use
     * createDocumento instead.
     */
    public DocumentoType createDocumentoType() throws JAXBException {
        return new DocumentoTypeImpl();
    }

    public DocumentoType.ParticipacionesType.ParticipacionType createDocumentoTypeParticipacionesTypeParticipacionType() throws JAXBException {
        return new DocumentoTypeImpl.ParticipacionesTypeImpl.ParticipacionTypeImpl();
    }

    public DocumentoType.DocumentosAnexosType.DocumentoanexoType createDocumentoTypeDocumentosAnexosTypeDocumentoanexoType() throws JAXBException {
        return new DocumentoTypeImpl.DocumentosAnexosTypeImpl.DocumentoanexoTypeImpl();
    }

    public DocumentoType.LocacionesType createDocumentoTypeLocacionesType() throws JAXBException {
        return new DocumentoTypeImpl.LocacionesTypeImpl();
    }

    public DocumentoType.ItemsType.ItemType createDocumentoTypeItemsTypeItemType() throws JAXBException {
        return new DocumentoTypeImpl.ItemsTypeImpl.ItemTypeImpl();
    }

    /**
     * Documento is the only interface registered in rootTagMap, so this is the object to create
     * when building a whole document for marshalling.
     */
    public Documento createDocumento() throws JAXBException {
        return new DocumentoImpl();
    }

    public DocumentoType.ItemsType createDocumentoTypeItemsType() throws JAXBException {
        return new DocumentoTypeImpl.ItemsTypeImpl();
    }

    public DocumentoType.ReferenciasType.ReferenciaType createDocumentoTypeReferenciasTypeReferenciaType() throws JAXBException {
        return new DocumentoTypeImpl.ReferenciasTypeImpl.ReferenciaTypeImpl();
    }

    public DocumentoType.TransbordosType createDocumentoTypeTransbordosType() throws JAXBException {
        return new DocumentoTypeImpl.TransbordosTypeImpl();
    }

    /**
     * The deepest node type, reached as document, items wrapper, item, product wrapper, product
     * entry; each level has its own create method above.
     */
    public DocumentoType.ItemsType.ItemType.ProdItemType.ProditemType createDocumentoTypeItemsTypeItemTypeProdItemTypeProditemType() throws JAXBException {
        return new DocumentoTypeImpl.ItemsTypeImpl.ItemTypeImpl.ProdItemTypeImpl.ProditemTypeImpl();
    }

    public DocumentoType.LocacionesType.LocacionType createDocumentoTypeLocacionesTypeLocacionType() throws JAXBException {
        return new DocumentoTypeImpl.LocacionesTypeImpl.LocacionTypeImpl();
    }

    public DocumentoType.ObservacionesType.ObservacionType createDocumentoTypeObservacionesTypeObservacionType() throws JAXBException {
        return new DocumentoTypeImpl.ObservacionesTypeImpl.ObservacionTypeImpl();
    }

    public DocumentoType.ItemsType.ItemType.ProdItemType createDocumentoTypeItemsTypeItemTypeProdItemType() throws JAXBException {
        return new DocumentoTypeImpl.ItemsTypeImpl.ItemTypeImpl.ProdItemTypeImpl();
    }

    public DocumentoType.ObservacionesType createDocumentoTypeObservacionesType() throws JAXBException {
        return new DocumentoTypeImpl.ObservacionesTypeImpl();
    }

    public DocumentoType.CargosType createDocumentoTypeCargosType() throws JAXBException {
        return new DocumentoTypeImpl.CargosTypeImpl();
    }

    public DocumentoType.TransbordosType.TransbordoType createDocumentoTypeTransbordosTypeTransbordoType() throws JAXBException {
        return new DocumentoTypeImpl.TransbordosTypeImpl.TransbordoTypeImpl();
    }

    // Maps each content interface to the name of its default implementation class
    static {
        // Every interface with a create method above gets one entry here, 24 in all, each naming
        // the same class that its create method constructs.
        defaultImplementations.put(DocumentoType.FechasType.FechaType.class, "ga.schema.impl.DocumentoTypeImpl.FechasTypeImpl.FechaTypeImpl");
        defaultImplementations.put(DocumentoType.CargosType.CargoType.class, "ga.schema.impl.DocumentoTypeImpl.CargosTypeImpl.CargoTypeImpl");
        defaultImplementations.put(DocumentoType.ReferenciasType.class, "ga.schema.impl.DocumentoTypeImpl.ReferenciasTypeImpl");
        defaultImplementations.put(DocumentoType.DocumentosAnexosType.class, "ga.schema.impl.DocumentoTypeImpl.DocumentosAnexosTypeImpl");
        defaultImplementations.put(DocumentoType.ParticipacionesType.class, "ga.schema.impl.DocumentoTypeImpl.ParticipacionesTypeImpl");
        defaultImplementations.put(DocumentoType.OpTransporteType.class, "ga.schema.impl.DocumentoTypeImpl.OpTransporteTypeImpl");
        defaultImplementations.put(DocumentoType.FechasType.class, "ga.schema.impl.DocumentoTypeImpl.FechasTypeImpl");
        defaultImplementations.put(DocumentoType.OpTransporteType.OptransporteType.class, "ga.schema.impl.DocumentoTypeImpl.OpTransporteTypeImpl.OptransporteTypeImpl");
        defaultImplementations.put(DocumentoType.class, "ga.schema.impl.DocumentoTypeImpl");
        defaultImplementations.put(DocumentoType.ParticipacionesType.ParticipacionType.class, "ga.schema.impl.DocumentoTypeImpl.ParticipacionesTypeImpl.ParticipacionTypeImpl");
        defaultImplementations.put(DocumentoType.DocumentosAnexosType.DocumentoanexoType.class, "ga.schema.impl.DocumentoTypeImpl.DocumentosAnexosTypeImpl.DocumentoanexoTypeImpl");
        defaultImplementations.put(DocumentoType.LocacionesType.class, "ga.schema.impl.DocumentoTypeImpl.LocacionesTypeImpl");
        defaultImplementations.put(DocumentoType.ItemsType.ItemType.class, "ga.schema.impl.DocumentoTypeImpl.ItemsTypeImpl.ItemTypeImpl");
        defaultImplementations.put(Documento.class, "ga.schema.impl.DocumentoImpl");
        defaultImplementations.put(DocumentoType.ItemsType.class, "ga.schema.impl.DocumentoTypeImpl.ItemsTypeImpl");
        defaultImplementations.put(DocumentoType.ReferenciasType.ReferenciaType.class, "ga.schema.impl.DocumentoTypeImpl.ReferenciasTypeImpl.ReferenciaTypeImpl");
        defaultImplementations.put(DocumentoType.TransbordosType.class, "ga.schema.impl.DocumentoTypeImpl.TransbordosTypeImpl");
        defaultImplementations.put(DocumentoType.ItemsType.ItemType.ProdItemType.ProditemType.class, "ga.schema.impl.DocumentoTypeImpl.ItemsTypeImpl.ItemTypeImpl.ProdItemTypeImpl.ProditemTypeImpl");
        defaultImplementations.put(DocumentoType.LocacionesType.LocacionType.class, "ga.schema.impl.DocumentoTypeImpl.LocacionesTypeImpl.LocacionTypeImpl");
        defaultImplementations.put(DocumentoType.ObservacionesType.ObservacionType.class, "ga.schema.impl.DocumentoTypeImpl.ObservacionesTypeImpl.ObservacionTypeImpl");
        defaultImplementations.put(DocumentoType.ItemsType.ItemType.ProdItemType.class, "ga.schema.impl.DocumentoTypeImpl.ItemsTypeImpl.ItemTypeImpl.ProdItemTypeImpl");
        defaultImplementations.put(DocumentoType.ObservacionesType.class, "ga.schema.impl.DocumentoTypeImpl.ObservacionesTypeImpl");
        defaultImplementations.put(DocumentoType.CargosType.class, "ga.schema.impl.DocumentoTypeImpl.CargosTypeImpl");
        defaultImplementations.put(DocumentoType.TransbordosType.TransbordoType.class, "ga.schema.impl.DocumentoTypeImpl.TransbordosTypeImpl.TransbordoTypeImpl");
        // The single root mapping uses an empty namespace URI, so only an unqualified element
        // named Documento is paired with the Documento interface.
        rootTagMap.put(new QName("", "Documento"), Documento.class);
    }
}
